/*
 * Enumerates currency codes, keeps one process-wide default that starts as USD, and marks a fixed
 * subset of four as supported.
 */
package org.eldenia.util.common.currency;

public enum CurrencyCode {
	CAD, USD, FRF, EUR, GBP, JPY, AUD, ITL;
	
	/**
	 * Shared by every caller; setDefault replaces it and rejects null.
	 */
	private static CurrencyCode _default = USD;
	public static final String DEFAULT_KEY = "CurrencyCode";
	public static final String CATEGORY_KEY = "currency";
	
	public static CurrencyCode[] getSupported(){
		// A new array on each call, so callers cannot alter what isSupported checks; CAD, FRF, AUD
		// and ITL are left out.
		CurrencyCode[] codes = {USD, EUR, GBP, JPY};
		return codes;
	}
	
	public static CurrencyCode getDefault(){
		return _default;
	}
	
	public static String getDefaultKey(){
		return DEFAULT_KEY;
	}
	
	public static void setDefault(CurrencyCode c) {
		if (c == null){
			throw new IllegalArgumentException("May not set a null default.");
		}
		
			_default = c;
	}
	
	public static boolean isSupported(CurrencyCode c){
		for (CurrencyCode code : getSupported()){
			if (code == c){
				return true;
			}
		}
		
		return false;
	}
}
