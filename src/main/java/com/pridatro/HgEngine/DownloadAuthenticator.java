/*
 * Answers credential requests with the user name and password that DownloadTask parsed out of its
 * URL; the task installs it only when such credentials were found.
 */
package com.pridatro.HgEngine;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class DownloadAuthenticator extends Authenticator {
    final DownloadTask download;

    DownloadAuthenticator(DownloadTask task) {
        download = task;
    }

    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(download.user, download.password.toCharArray());
    }
}
