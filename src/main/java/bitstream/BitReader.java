package bitstream;

/**
 * Reads a byte array as a stream of bits, most significant bit first.
 */
public final class BitReader {

    private final byte[] data;
    private int bitPosition;

    public BitReader(byte[] data) {
        this.data = data;
    }

    /**
     * Reads the next numBits bits (at most 32) as an unsigned value.
     */
    public int readBits(int numBits) {
        int value = 0;
        for (int i = 0; i < numBits; i++) {
            value = (value << 1) | (readBit() ? 1 : 0);
        }
        return value;
    }

    public boolean readBit() {
        if (bitPosition >= data.length * 8) {
            throw new IllegalStateException("No bits left at " + bitPosition);
        }
        boolean bit = (data[bitPosition >> 3] & (0x80 >> (bitPosition & 7))) != 0;
        bitPosition++;
        return bit;
    }

    public void skipBits(int numBits) {
        bitPosition += numBits;
    }
}
