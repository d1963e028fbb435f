package app.dns;

import android.content.Context;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.rendara.utils.HostUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public final class DnsResolver implements Dns {
    public DnsManager resolver;

    /**
     * The resolvers are listed in a fixed order. If any exception is thrown while building them,
     * resolver stays null and every lookup uses the default. With the server setting on every
     * address is this machine's, so no public resolver is asked either.
     */
    public DnsResolver(Context context) {
        if (!HostUtil.redirect("http://8.8.8.8").equals("http://8.8.8.8")) {
            return;
        }
        try {
            IResolver[] resolvers = new IResolver[] {
                    new Resolver(InetAddress.getByName("8.8.8.8")),
                    new Resolver(InetAddress.getByName("8.8.4.4")),
                    new Resolver(InetAddress.getByName("1.1.1.1")),
                    AndroidDnsServer.defaultResolver(context),
            };
            resolver = new DnsManager(NetworkInfo.normal, resolvers);
        } catch (Exception e) {
            e.printStackTrace();
            resolver = null;
        }
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        if (null != resolver) {
            try {
                String[] hosts = resolver.query(host);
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
        return Dns.SYSTEM.lookup(host);
    }
}
