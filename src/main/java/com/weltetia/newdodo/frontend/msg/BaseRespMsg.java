/*
 * Holds the status and message shared by the server's answers. The capitalised field names are the
 * JSON keys, because Gson fills the fields by their names through reflection.
 */
package com.weltetia.newdodo.frontend.msg;

/**
 * The server's plain answer: Status 1 on success, 0 on failure, and a Message to show.
 */
public class BaseRespMsg {

    private int Status;
    private String Message;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }
}
