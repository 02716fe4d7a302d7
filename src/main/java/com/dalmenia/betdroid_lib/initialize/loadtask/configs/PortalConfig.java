/*
 * Portal addresses: the web URL, a new web URL, address bar URLs, an m2Migrated switch, and path
 * strings for registration, password recovery, post-login, workflow and responsible gaming help.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import java.util.List;

public class PortalConfig {
    private String webUrl;
    private String newWebUrl;
    private List<String> addressBarUrls;
    private boolean m2Migrated;
    private String registrationPath;
    private String forgotPasswordPath;
    /**
     * Paths are plain strings; this class never joins them to webUrl.
     */
    private String postLoginPath;
    private String workflowPath;
    private String helpResponsible21plusPath;
    private String helpResponsible18plusPath;
    private String helpResponsibleGamingPath;

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * The setter names carry an m the fields lack (setmWebUrl, setmNewWebUrl); they write webUrl
     * and newWebUrl.
     */
    public void setmWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getNewWebUrl() {
        return newWebUrl;
    }

    public void setmNewWebUrl(String newWebUrl) {
        this.newWebUrl = newWebUrl;
    }

    public List<String> getAddressBarUrls() {
        return addressBarUrls;
    }

    public boolean isM2Migrated() {
        return m2Migrated;
    }

    public String getRegistrationPath() {
        return registrationPath;
    }

    public String getForgotPasswordPath() {
        return forgotPasswordPath;
    }

    public String getPostLoginPath() {
        return postLoginPath;
    }

    public String getWorkflowPath() {
        return workflowPath;
    }

    public String getHelpResponsible21plusPath() {
        return helpResponsible21plusPath;
    }

    public String getHelpResponsible18plusPath() {
        return helpResponsible18plusPath;
    }

    public String getHelpResponsibleGamingPath() {
        return helpResponsibleGamingPath;
    }
}
