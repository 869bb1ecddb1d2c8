/*
 * Callback contract through which a chosen Country is handed to whoever implements
 * setSelectCountry.
 */
package com.lorrivex.smartshow.adapter;

import com.lorrivex.smartshow.model.Country;

public interface SelectCountryInterface {
	public void setSelectCountry(Country country);
}
