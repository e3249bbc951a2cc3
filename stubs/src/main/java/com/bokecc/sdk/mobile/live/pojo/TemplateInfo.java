/*
 * Stand-in for the live-class SDK: the room's template, given at login. "1" marks a panel that the
 * room shows; the stand-in room shows chat, the document and questions.
 */
package com.bokecc.sdk.mobile.live.pojo;

public class TemplateInfo {

    private final String chatView;
    private final String pdfView;
    private final String qaView;
    private final String type;

    public TemplateInfo(String chatView, String pdfView, String qaView, String type) {
        this.chatView = chatView;
        this.pdfView = pdfView;
        this.qaView = qaView;
        this.type = type;
    }

    public String getChatView() {
        return chatView;
    }

    public String getPdfView() {
        return pdfView;
    }

    public String getQaView() {
        return qaView;
    }

    public String getType() {
        return type;
    }
}
