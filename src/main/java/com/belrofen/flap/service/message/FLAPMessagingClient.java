/*
 * Callbacks that receive the result of FLAPMessagingService.fetchMessage: a new message, no
 * message, or the fetch error.
 */
package com.belrofen.flap.service.message;

import com.belrofen.flap.service.FLAPClient;

public abstract class FLAPMessagingClient extends FLAPClient {
    public abstract void newMessage(FLAPMessage message);
    
    public abstract void noNewMessages();
    
    public abstract void messageFetchFailedWithError(Exception e);
}
