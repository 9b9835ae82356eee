/*
 * Adds a Token and a Data payload of type T to the base status answer; Gson fills both, and they
 * have getters only.
 */
package com.weltetia.newdodo.frontend.msg;

/**
 * An answer that carries data, e.g. the user and token after login, or one goods.
 */
public class LoginRespMsg<T> extends BaseRespMsg {

    private String Token;
    private T Data;

    public String getToken() {
        return Token;
    }

    public T getData() {
        return Data;
    }

}
