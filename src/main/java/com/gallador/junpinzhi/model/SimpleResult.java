/*
 * Mutable holder that a request or query fills and its caller reads. isSuc only compares the code
 * with 0, so any non-zero code, such as 1 or -1, marks failure. The message and object content
 * stay null until set, and the caller must cast getObjectContent.
 */
package com.gallador.junpinzhi.model;

/**
 * Result of a request or a local query. The result code starts at 0, which means success, so a
 * result that no one marked as failed counts as successful. The content is either an object (a
 * parsed Stream or Post) or an int (for example an HTTP status).
 */
public class SimpleResult {

    private int mResultCode;
    private String mMsg;
    private Object mObjectContent;
    private int mIntContent;

    public boolean isSuc() {
        return mResultCode == 0;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public Object getObjectContent() {
        return mObjectContent;
    }

    public void setObjectContent(Object objectContent) {
        mObjectContent = objectContent;
    }

    public void setIntContent(int intContent) {
        mIntContent = intContent;
    }
}
