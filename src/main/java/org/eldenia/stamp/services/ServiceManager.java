package org.eldenia.stamp.services;

/**
 * Decouples the static instances of each Service Provider for a model<br>
 * Services are used for server connections, API access, IO, etc
 * 
 */
public class ServiceManager {

    private static ServiceManager manager;

    private CountryService countryService;

    protected ServiceManager() {
        // Exists only to defeat instantiation.
    }

    public static ServiceManager getInstance() {
        if (manager == null) {
            manager = new ServiceManager();
        }
        return manager;
    }

    public void cleanup() {
        // The next getCountryService call builds a fresh service with no session set.
        countryService = null;
    }

    public CountryService getCountryService() {
        // Created without a session; callers must call setSession before loading.
        if (countryService == null)
            countryService = new CountryService();

        return countryService;
    }

}
