/*
 * Round-trips lists through StringListCodec under Robolectric: an encoded list must decode to the
 * same items in the same order, and an empty list must come back empty.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringListCodecTest {
    @Test
    public void encodedListDecodesToTheSameItems() {
        StringListCodec codec = new StringListCodec();
        ArrayList<String> list = new ArrayList<>(Arrays.asList("Action", "Drama", "War"));
        assertEquals(list, codec.decode(codec.encode(list)));
        assertEquals(0, codec.decode(codec.encode(new ArrayList<>())).size());
    }
}
