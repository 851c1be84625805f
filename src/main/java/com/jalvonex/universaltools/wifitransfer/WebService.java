/*
 * Keeps a NanoHTTPD server on the transfer port for as long as the service lives: onCreate builds
 * and starts it, and onDestroy stops it. start and stop let a screen tie that life to its own. A
 * POST is first saved through receiveFiles. If that succeeds, the request gets the page back, so
 * the browser sees the new listing; if it fails, a 500 carries the error message. Every other
 * request just gets the page.
 */
package com.jalvonex.universaltools.wifitransfer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.ui.activity.WiFiTransferActivity;
import com.jalvonex.universaltools.utils.FileUtils;
import com.jalvonex.universaltools.utils.SDCardUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Runs, while the Wi-Fi transfer screen is open, the HTTP server that a computer's browser uses:
 * GET gives a page that lists the received files and has an upload form; a multipart POST saves
 * each uploaded file under its own name into the transfer folder.
 */
public class WebService extends Service {

    private NanoHTTPD server;

    public static void start(Context context) {
        context.startService(new Intent(context, WebService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, WebService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        server = new NanoHTTPD(WiFiTransferActivity.HTTP_PORT) {
            @Override
            public Response serve(IHTTPSession session) {
                if (session.getMethod() == Method.POST) {
                    try {
                        receiveFiles(session);
                    } catch (IOException | ResponseException e) {
                        return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
                    }
                }
                return newFixedLengthResponse(Response.Status.OK, MIME_HTML, getPage());
            }
        };
        try {
            server.start();
        } catch (IOException e) {
            // If the port cannot be opened, the failure is only printed and the service runs on
            // without a server.
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started and stopped, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        server.stop();
        super.onDestroy();
    }

    private void receiveFiles(NanoHTTPD.IHTTPSession session) throws IOException, NanoHTTPD.ResponseException {
        // Browsers send file names in UTF-8 without naming a charset.
        session.getHeaders().put("content-type", session.getHeaders().get("content-type") + "; charset=UTF-8");
        Map<String, String> files = new HashMap<>();
        // parseBody writes each uploaded part to a temporary file and puts that file's path in the
        // map under the part's key. The parameters keep the file name that the browser sent.
        session.parseBody(files);
        for (Map.Entry<String, String> file : files.entrySet()) {
            // getName keeps only the last part of the sent name, so the file lands directly in the
            // transfer folder.
            String name = new File(session.getParameters().get(file.getKey()).get(0)).getName();
            // A part with an empty name, as a form sent with no file chosen gives, is skipped.
            if (!name.isEmpty()) FileUtils.copyFile(file.getValue(), new File(SDCardUtils.getWifiTransferDirectory(), name).getPath());
        }
    }

    private String getPage() {
        // Resource strings go into the page as they are; only file names, which come from uploads,
        // are HTML-encoded.
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(getString(R.string.wifi_transfer)).append("</title></head><body><h2>")
                .append(getString(R.string.wifi_transfer))
                .append("</h2><form method=\"post\" enctype=\"multipart/form-data\">")
                .append("<input type=\"file\" name=\"file\" multiple> <input type=\"submit\" value=\"")
                .append(getString(R.string.wifi_transfer_upload)).append("\"></form><h3>")
                .append(getString(R.string.wifi_transfer_received)).append("</h3><ul>");
        File[] received = new File(SDCardUtils.getWifiTransferDirectory()).listFiles();
        // listFiles gives null when the folder is missing or cannot be read, and the list is then
        // left empty.
        if (received != null) {
            for (File file : received) {
                page.append("<li>").append(TextUtils.htmlEncode(file.getName())).append(" (")
                        .append(FileUtils.formatFileSize(this, file.length())).append(")</li>");
            }
        }
        return page.append("</ul></body></html>").toString();
    }
}
