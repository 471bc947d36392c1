/*
 * Writes one file holding a CRLF-ended header, an LF-ended empty line, a 9000-character line ended
 * by CRLF and a last line "DIRTY k" with no line end, then reads it back through LineReader line
 * by line.
 */
package io.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Lines end at LF or CRLF, also across buffer refills; an unterminated last line is an EOFException. */
public class LineReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void linesThenEofOnUnterminatedLine() throws Exception {
        char[] chars = new char[9000];
        java.util.Arrays.fill(chars, 'x');
        String longLine = new String(chars);
        File file = folder.newFile("journal");
        Files.write(file.toPath(), ("libcore.io.DiskLruCache\r\n\n" + longLine + "\r\nDIRTY k").getBytes(StandardCharsets.US_ASCII));
        try (LineReader reader = new LineReader(new FileInputStream(file), StandardCharsets.US_ASCII)) {
            assertEquals("libcore.io.DiskLruCache", reader.readLine());
            assertEquals("", reader.readLine());
            assertEquals(longLine, reader.readLine());
            // "DIRTY k" has no line end, so the reader is expected to throw instead of returning
            // it as a line.
            assertThrows(EOFException.class, reader::readLine);
        }
    }
}
