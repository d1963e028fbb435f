package com.rendara.utils;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import app.dns.DnsResolver;
import okhttp3.Dns;

/**
 * The DNS of the library's HTTP client: the app's DnsResolver, dropped on release (lookups then
 * use the system resolver).
 */
public class MHttpDns implements Dns {
    private DnsResolver resolver;

    public MHttpDns(Context context) {
        resolver = new DnsResolver(context);
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        DnsResolver r = resolver;
        return r != null ? r.lookup(host) : Dns.SYSTEM.lookup(host);
    }

    public void release() {
        resolver = null;
    }
}
