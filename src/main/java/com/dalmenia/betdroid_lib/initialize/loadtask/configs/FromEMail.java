/*
 * Sender section of the shake gesture config: a mail id and a mail token string.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class FromEMail {
    private String mailId;
    private String mailToken;

    public String getMailId() {
        return mailId;
    }

    public String getMailToken() {
        return mailToken;
    }
}
