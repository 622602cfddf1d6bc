/*
 * Ticket callbacks passing Object results and a token string.
 */
package com.oblatix.carcopolo.interfacepkg;

public interface QueryView {

    void onSuccessFullTicket(Object obj) ;

    void onFailureTicket(Object obj) ;

    void onSuccessFullTicketToken(String token) ;


}
