/*
 * Callbacks that show a drink amount or request one date's details.
 */
package com.lorrivex.smartshow.cardview;

public interface DrinkHistoryItemClickBack {
	public void showDrinkWate(String drinkWate,String date);
	public void findDateDrinkHistoryDetails(String date);
}
