package com.oblatix.carcopolo.presenter;

/**
 * Declares support-query calls: load categories, get an access token, store a customer query, and
 * list tickets.
 */
public interface QueryPresenter {


    void onGetCategory();

    void onGetAccessToken(String username, String passowrd);

    void onStoreQuery(int productId, int categoryId, String custName, String custMobile, String custEmail, String description, int userId);

    void onGetTickets();
}
