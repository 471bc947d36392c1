package io.text;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/*
 * LineReader reads {@code '\n'} or {@code "\r\n"} terminated lines of text
 * from an input stream, filling an 8192 byte buffer at a time.
 */
public final class LineReader implements Closeable {
	/** Buffered bytes; {@code null} once the reader is closed. */
	public byte[] buffer;
	/** Position of the next unread byte in {@code buffer}. */
	public int pos;
	/** End of the valid bytes in {@code buffer}. */
	public int limit;
	/** The underlying {@code InputStream}, also used as the lock. */
	public final InputStream inputStream;
	/** Charset used to decode lines. */
	public final Charset charset;

	/**
	 * Constructs a new {@code LineReader} over the given stream.
	 *
	 * @param inputStream the underlying {@code InputStream}.
	 * @param charset the charset used to decode data. Only
	 * {@code US_ASCII} is supported.
	 * @exception NullPointerException if {@code charset} is {@code null}
	 * @exception IllegalArgumentException if {@code charset} is not supported
	 */
	public LineReader(FileInputStream inputStream, Charset charset) {
		// Only US_ASCII is accepted. A null charset fails here before the equality check.
		if (charset == null)
			throw new NullPointerException();
		if (!charset.equals(StandardCharsets.US_ASCII))
			throw new IllegalArgumentException("Unsupported encoding");
		this.inputStream = inputStream;
		this.charset = charset;
		// Fixed 8192-byte buffer. A non-null buffer is what marks the reader as open.
		this.buffer = new byte[8192];
	}

	@Override
	public void close() throws IOException {
		// Locks the stream, so close cannot run in the middle of a readLine. A second close does
		// nothing.
		synchronized (this.inputStream) {
			if (this.buffer != null) {
				// Cleared before closing the stream so that later reads fail with "LineReader is
				// closed".
				this.buffer = null;
				this.inputStream.close();
			}
		}
	}

	/**
	 * Reads a single line. A line is represented by zero or more characters
	 * followed by {@code "\n"} or {@code "\r\n"}. The string does not include
	 * the newline sequence.
	 *
	 * @return the contents of the line.
	 * @exception EOFException if the stream ends before a line terminator is read.
	 * @exception IOException if the reader has been closed, or if some
	 * other I/O error occurs.
	 */
	public String readLine() throws IOException {
		synchronized (this.inputStream) {
			byte[] buf = this.buffer;
			if (buf == null)
				throw new IOException("LineReader is closed");

			// Refills only once every buffered byte has been consumed.
			if (this.pos >= this.limit) {
				// Read new bytes.
				int read = inputStream.read(buf, 0, buf.length);
				// End of stream at the start of a line throws rather than returning null.
				if (read == -1)
					throw new EOFException();
				this.pos = 0;
				this.limit = read;
			}

			// Try finding newline terminator, starting at the current position.
			for (int i = this.pos; i != this.limit; i++) {
				if (buf[i] == '\n') {
					// Found newline; drop a preceding '\r' unless the newline
					// is the first byte of the line.
					int end = (i == this.pos || buf[i-1] != '\r') ? i : i-1;
					// Example: with "ab\r\n" at pos 0, the '\n' is at i=3 and end=2, so the result
					// is "ab" and pos becomes 4.
					String res = new String(buf, this.pos, end - this.pos, this.charset.name());
					this.pos = i+1;
					return res;
				}
			}

			// Collect the line across further reads.
			ByteArrayOutputStream lineBuffer =
					new ByteArrayOutputStream(80 + this.limit - this.pos) {
						@Override
						public String toString() {
							// Here buf and count are the byte array's own fields. A trailing '\r'
							// is dropped because its '\n' arrived in a later read.
							int length = (count > 0 && buf[count-1] == '\r')
									? count - 1 : count;
							try {
								return new String(buf, 0, length, charset.name());
							} catch (UnsupportedEncodingException exc) {
								throw new AssertionError(exc); // should not happen
							}
						}
					};

			while (true) {
				// Read remains of buffer.
				lineBuffer.write(buf, this.pos, this.limit - this.pos);
				// The buffered bytes are already copied, so the buffer counts as empty if the read
				// below throws. The next call then refills instead of repeating them.
				this.limit = -1;
				// Read new bytes.
				buf = this.buffer;
				this.limit = inputStream.read(buf, 0, buf.length);
				// A line still unterminated at end of stream is discarded.
				if (this.limit == -1)
					throw new EOFException();
				this.pos = 0;

				// Try finding newline terminator.
				for (int i = 0; i != this.limit; i++) {
					if (buf[i] == '\n') {
						// Found newline, write data to lineBuffer.
						if (i != this.pos)
							lineBuffer.write(buf, this.pos, i - this.pos);
						this.pos = i+1;
						return lineBuffer.toString();
					}
				}
			}
		}
	}
}
