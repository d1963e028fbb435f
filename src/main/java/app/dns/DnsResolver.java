package app.dns;

import android.content.Context;

import app.media.c_2;

import f3.e_2;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import m6.n_2;

public final class DnsResolver implements n_2 {
    public e3.a_2 resolver;

    /**
     * The resolvers are listed in a fixed order. If any exception is thrown while building them,
     * resolver stays null and every lookup uses the default.
     */
    public DnsResolver(Context context) {
        try {
            c_2[] resolvers = new c_2[] {
                    new e_2(InetAddress.getByName("8.8.8.8")),
                    new e_2(InetAddress.getByName("8.8.4.4")),
                    new e_2(InetAddress.getByName("1.1.1.1")),
                    new f3.a_2(context),
            };
            resolver = new e3.a_2(resolvers);
        } catch (Exception e) {
            e.printStackTrace();
            resolver = null;
        }
    }

    @Override
    public List<InetAddress> lookup(String host) {
        if (null != resolver) {
            try {
                String[] hosts = resolver.a(host);
                int total = hosts==null? 0 : hosts.length;
                if (total>0) {
                    List<InetAddress> addresses = new ArrayList<>();
                    for (int i=0; i<total; i++) {
                        addresses.addAll(Arrays.asList(InetAddress.getAllByName(hosts[i])));
                    }
                    if (addresses.size()>0) {
                        return addresses;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // fall back to the default resolver
        return n_2.a.lookup(host);
    }
}
