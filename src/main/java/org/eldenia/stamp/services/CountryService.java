/*
 * Holds the active login session and the most recently loaded country list, with a lazily built,
 * cached list of their names. CountryLoadingThread fills the list through setItems and reads the
 * names once loading is done.
 */
package org.eldenia.stamp.services;

import java.util.ArrayList;
import java.util.List;

import org.eldenia.login.LoginSession;
import org.eldenia.stamp.common.model.CountryBean;

public class CountryService {

    private LoginSession session;
    private List<CountryBean> countries;
    private List<String> names;

    public CountryService() {
        countries = new ArrayList<CountryBean>();
    }

    public CountryService(LoginSession session) {
        this();
        setSession(session);
    }

    public void setSession(LoginSession session) {
        // An inactive session is ignored, leaving the previous session and countries in place; an
        // active one clears the current list.
        if (session.isActive()) {
            this.session = session;
            countries.clear();
        }
    }

    public LoginSession getSession() {
        return this.session;
    }

    public void setItems(List<CountryBean> countries) {
        this.countries = countries;
        // Clearing names makes the next getNames rebuild from the new list.
        this.names = null;
    }

    public List<CountryBean> getItems() {
        return this.countries;
    }

    public List<String> getNames() {
        // Built once from the current items and cached; callers receive the cached list itself.
        if (names == null) {
            names = new ArrayList<String>();
            for (CountryBean c : getItems()) {
                names.add(c.getName());
            }
        }

        return names;
    }

}
