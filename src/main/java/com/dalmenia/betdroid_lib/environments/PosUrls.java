/*
 * POS endpoint and partner id, filled by Gson from the environment JSON.
 */
package com.dalmenia.betdroid_lib.environments;

public class PosUrls {
    public String url;
    public String partner_id;
}
