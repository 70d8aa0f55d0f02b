/*
 * Stand-in for the SCPM policy provider (Samsung's cloud policy manager, content://com.samsung.android.scpm.policy),
 * which hands apps the policies their server publishes. It registers client apps (one token per app id) and serves
 * each policy it holds as a read-only file at content://com.samsung.android.scpm.policy/<token>/<policy id>.
 * call(): register {packageName, appId} -> {result 1, token}; initialize and getStatus {token, appId} -> {result 1},
 * or {result 2, rcode, rmsg} for an unknown token; getLastError -> {rcode, rmsg} of the last refusal.
 * publish(policyId, content) plays the policy server: the content the policy's file holds from then on.
 */
package com.samsung.android.scpm.policy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicyProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.android.scpm.policy";

    private final Map<String, String> tokens = new HashMap<>(); // token -> app id
    private final Map<String, String> policies = new HashMap<>(); // policy id -> content
    private int lastErrorCode;
    private String lastErrorMessage = "";

    @Override
    public boolean onCreate() {
        return true;
    }

    public synchronized void publish(String policyId, String content) {
        policies.put(policyId, content);
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle in = extras == null ? new Bundle() : extras;
        Bundle out = new Bundle();
        if ("register".equals(method)) {
            String token = "token-" + (tokens.size() + 1);
            tokens.put(token, in.getString("appId"));
            out.putInt("result", 1);
            out.putString("token", token);
        } else if ("getLastError".equals(method)) {
            out.putInt("rcode", lastErrorCode);
            out.putString("rmsg", lastErrorMessage);
        } else if ("initialize".equals(method) || "getStatus".equals(method)) {
            if (tokens.containsKey(in.getString("token"))) {
                out.putInt("result", 1);
            } else {
                refuse(401, "not registered");
                out.putInt("result", 2);
                out.putInt("rcode", lastErrorCode);
                out.putString("rmsg", lastErrorMessage);
            }
        } else {
            refuse(400, "unknown method " + method);
            out.putInt("result", 2);
        }
        return out;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        if (path.size() != 2 || !tokens.containsKey(path.get(0))) {
            refuse(401, "not registered");
            throw new FileNotFoundException(uri.toString());
        }
        String content = policies.get(path.get(1));
        if (content == null) {
            refuse(404, "no policy " + path.get(1));
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(getContext().getCacheDir(), "scpm-" + path.get(1));
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private void refuse(int code, String message) {
        lastErrorCode = code;
        lastErrorMessage = message;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
