/*
 * Holder for the eight string fields of one portal log record, filled through setters and read
 * back only as JSON through toString.
 */
package com.dalmenia.betdroid_lib.login;

import com.google.gson.Gson;

/**
 * One portal Kibana log record; toString() is its JSON.
 */
public class PortalKibanaLogInput {
    private String source;
    private String name;
    private String type;
    private String sourceURL;
    private String fileName;
    private String argument;
    private String message;
    private String description;

    public void setSource(String source) {
        this.source = source;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSourceURL(String sourceURL) {
        this.sourceURL = sourceURL;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Gson writes the fields under their Java names, e.g. sourceURL stays "sourceURL", and a
        // default Gson leaves null fields out, so a record with only message set gives
        // {"message":"..."}.
        return new Gson().toJson(this);
    }
}
