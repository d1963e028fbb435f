package text.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Wraps an input stream containing text in a supplied charset and provides
 * a means of reading lines.
 *
 * <p>Lines are terminated by {@code "\n"} or {@code "\r\n"}. Those
 * terminators are stripped. Only {@link IoUtil#CHARSET} is supported.
 */
public final class LineReader implements Closeable {
  private static final byte LF = '\n';
  private static final byte CR = '\r';

  /*
   * Buffered data is stored in {@code buf}. As long as no exception occurs, 0 <= pos <= end
   * and the data in the range [pos, end) is buffered for reading. At end of input, if there is
   * an unterminated line, we set end == -1, otherwise end == pos. If the underlying
   * {@code InputStream} throws an {@code IOException}, end may remain as either pos or -1.
   */
  public byte[] buf;
  public int pos;
  public int end;
  public final InputStream in;
  public final Charset charset;

  /**
   * Constructs a new {@code LineReader} with the specified charset and a buffer of 8192 bytes.
   *
   * @param in  the {@code InputStream} to read data from.
   * @param charset the charset used to decode data.
   * @throws IllegalArgumentException if the charset is not supported.
   */
  public LineReader(InputStream in, Charset charset) {
    if (charset == null) {
      // Throwing null raises NullPointerException, so a null charset fails before the support
      // check.
      throw null;
    }
    if (!charset.equals(IoUtil.CHARSET)) {
      throw new IllegalArgumentException("Unsupported encoding");
    }

    this.in = in;
    this.charset = charset;
    buf = new byte[8192];
  }

  /**
   * Fills the {@code buf} with more data, guaranteeing that it's not empty
   * after this method returns.
   * @throws IOException if the underlying stream throws an IOException
   * 	during reading or if the stream is exhausted.
   */
  public final void fillBuf() throws IOException {
    // With a nonzero length, read blocks until it returns at least one byte or -1, so after this
    // call pos < end.
    int result = in.read(buf, 0, buf.length);
    if (result == -1) {
      throw new EOFException();
    }
    pos = 0;
    end = result;
  }

  /**
   * Closes this reader and the underlying stream.
   *
   * @throws IOException
   *             if an error occurs while closing the reader.
   */
  @Override
  public final void close() throws IOException {
    // Locking on the stream serializes close against readLine; a second close sees buf null and
    // does nothing.
    synchronized (in) {
      if (buf != null) {
        buf = null;
        in.close();
      }
    }
  }

  /**
   * Reads the next line. A line ends with {@code "\n"} or {@code "\r\n"},
   * this end of line marker is not included in the result.
   *
   * @return the next line from the input.
   * @throws IOException if the underlying stream throws an IOException
   * 	during reading, if the stream is exhausted or if the reader
   * 	has been closed.
   */
  public final String readLine() throws IOException {
    synchronized (in) {
      // Make sure we're not closed
      if (buf == null) {
        throw new IOException("LineReader is closed");
      }

      // Are there buffered lines that are still available?
      if (pos >= end) {
        fillBuf();
      }

      // Look for a LF in the data that is already buffered.
      for (var i = pos; i != end; ++i) {
        if (buf[i] == LF) {
          // A CR is stripped only when it lies inside this line; e.g. "ab\r\n" at pos 0 gives i =
          // 3 and len 2.
          var len = (i != pos && buf[i - 1] == CR) ? i - pos - 1 : i - pos;
          var res = new String(buf, pos, len, charset.name());
          pos = i + 1;
          return res;
        }
      }

      // The line is not entirely contained within the buffer: collect the bytes
      // and keep reading until a LF turns up.
      var out = new ByteArrayOutputStream(end - pos + 80) {
        @Override public String toString() {
          // The CR check waits until the end because a buffer refill can fall between CR and LF.
          var length = (count > 0 && buf[count - 1] == CR) ? count - 1 : count;
          try {
            return new String(buf, 0, length, charset.name());
          } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e); // Since we control the charset this will never happen.
          }
        }
      };

      var done = false;
      do {
        // Before the refill end is set to -1; if the stream is exhausted, fillBuf throws
        // EOFException and the bytes collected for the unterminated line are dropped.
        out.write(buf, pos, end - pos);

        // Mark unfilled
        end = -1;
        // Fill the buffer so we can find LF
        fillBuf();

        // Try again to find the LF in what we just read from the buffer
        for (var i = pos; i != end; ++i) {
          if (buf[i] == LF) {
            // An LF at the start of the new data adds nothing more to the line.
            if (i != pos) {
              out.write(buf, pos, i - pos);
            }
            pos = i + 1;
            done = true;
            break;
          }
        }
      } while (!done);

      return out.toString();
    }
  }
}
