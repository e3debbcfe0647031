/*
 * Sends one plain-text mail described by a MailInfo over SMTP with SSL, using a password
 * authenticator when useAuth is set. sendMail blocks until the transport finishes and returns
 * whether it succeeded. SendMailAsyncTask runs sendMail on a background thread and hands the
 * result to the shared listener on the UI thread.
 */
package com.dalvadex.android.util;

import android.os.AsyncTask;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailSender {
    public interface MailListener {
        void onResult(boolean result);
    }

    public MailListener listener;

    /**
     * Returns true once Transport.send returns and false after a MessagingException, which is
     * printed; because it does network I/O, call it off the main thread.
     */
    public final boolean sendMail(final MailInfo mailInfo) {
        Logger.info("MailSender", "sendAsText, [mailInfo] " + mailInfo.toString());

        final Properties props = new Properties();
        final String PROTOCOL = "smtp";// smtp协议
        if ("smtp".equals(PROTOCOL)) {
            props.put("mail.transport.protocol", PROTOCOL);// 协议
            props.put("mail.smtp.host", mailInfo.host);// smtp主机
            props.put("mail.smtp.port", mailInfo.port);// 端口
            props.put("mail.smtp.auth", mailInfo.useAuth ? "true" : "false");// 是否授权登录
            props.put("mail.smtp.ssl.enable", "true");// SMTP over SSL, so the log-in is never sent in the clear
        } else {
            Logger.error("MailInfo", "NOT SUPPORTED..");
        }

        // With useAuth false no authenticator is given and mail.smtp.auth is false, so no log-in
        // is attempted.
        final Session session =
                Session.getInstance(props, mailInfo.useAuth ? new MyAuthenticator(mailInfo.username, mailInfo.password) : null);
        session.setDebug(false);// 是否在控制台打印调试信息
        try {
            final MimeMessage message = new MimeMessage(session);// 构造一个消息mime 对象
            message.setFrom(new InternetAddress(mailInfo.from));// 发送人
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(mailInfo.to));// 收信人，
            message.setSubject(mailInfo.subject);// 消息主题
            message.setSentDate(new Date());// 消息发送时间
            message.setText(mailInfo.body);// 消息体
            // Transport.send connects with the session's properties, sends and closes; a failure
            // in any address, header or transfer step lands in the catch below.
            Transport.send(message);// 发送消息

            Logger.info("MailSender", "sendAsText, [mailMessage] " + message.toString());
            return true;
        } catch (final MessagingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Hands the stored username and password to the mail session whenever it asks for credentials.
     */
    public class MyAuthenticator extends Authenticator {
        String username = null;

        String password = null;

        public MyAuthenticator(final String account, final String pass) {
            username = account;
            password = pass;
        }

        @Override
        public final PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(username, password);
        }

    }

    public class SendMailAsyncTask extends AsyncTask<MailInfo, Object, Boolean> {

        @Override
        protected Boolean doInBackground(final MailInfo... mailAccounts) {
            Logger.info("MailSender", "SendMailAsyncTask doInBackground");

            // Only the first MailInfo is sent, so execute needs at least one argument; any further
            // ones are ignored.
            final MailInfo mailAccount = mailAccounts[0];
            return sendMail(mailAccount);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            Logger.info("MailSender", "SendMailAsyncTask, result: " + result);
            // Runs on the UI thread; with no listener set, the result is only logged.
            if (listener != null) listener.onResult(result.booleanValue());
        }

    }

}
