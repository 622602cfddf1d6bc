package com.oblatix.carcopolo.presenter;

public interface QueryPresenter {


    void onGetCategory();

    void onGetAccessToken(String username, String passowrd);

    void onStoreQuery(int userId, int categoryId, String ticketTitle, String ticketMessage, String ticketYourEmail, String priority, int status);

    void onGetTickets();
}
