/*
 * Builds a Metadata holding one EventMessage from an input buffer's bytes. A g_2 reader over the
 * buffer's backing array, up to its limit, yields in order the scheme id URI and value strings,
 * then the timescale, presentation time, duration and id. Both times pass through o_2.n with the
 * timescale, and the array from reader.a to the limit is copied as the message data.
 */
package app.metadata;

import c2.a_2;
import c2.c_2;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

import x2.g_2;
import x2.o_2;

public final class EventMessageParser implements a_2 {

    public EventMessageParser() {
    }

    @Override
    public final Metadata a(c_2 inputBuffer) {
        ByteBuffer buffer = inputBuffer.e;
        byte[] data = buffer.array();
        int size = buffer.limit();
        g_2 reader = new g_2(data, size);
        String schemeIdUri = reader.g();
        String value = reader.g();
        long timescale = reader.l();
        long presentationTimeUs = o_2.n(
                reader.l(), 1000000L, timescale);
        long duration = o_2.n(
                reader.l(), 1000L, timescale);
        long id = reader.l();
        byte[] messageData = Arrays.copyOfRange(data, reader.a, size);
        return new Metadata(new EventMessage(
                schemeIdUri,
                value,
                duration,
                id,
                messageData,
                presentationTimeUs
        ));
    }

}
