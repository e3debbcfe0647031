package com.dalvadex.android.util;

public class MailInfo {
    public String host;

    /**
     * The port is a string because it is passed unchanged into the mail properties. It defaults to
     * 465, SMTP over SSL.
     */
    public String port = "465"; // default 465

    public String from;

    public String to;

    public String username;

    public String password;

    public String subject;

    public String body;

    public boolean useAuth = true;

    @Override
    public String toString() {
        // The password is left out so that logging this object does not print it.
        return "host: " + host + ", port: " + port + ", from: " + from + ", to: " + to + ", username: " + username
                + ", subject: " + subject + ", body: " + body;
    }
}
