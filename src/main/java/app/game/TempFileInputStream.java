/*
 * Wraps an input stream and copies every byte read through either array read method into a sibling
 * file with ".temp" added, creating parent folders first. An array read that returns -1 marks the
 * stream finished. Only then does close hand the temp path to a ClockTask on DownloadExecutor, so
 * a stream closed early passes nothing on.
 */
package app.game;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TempFileInputStream extends InputStream {
    public boolean finished;
    public final InputStream innerStream;
    public String path;

    public FileOutputStream output;

    public TempFileInputStream(InputStream input, String path) {
        innerStream = input;
        // For example, a path of "a/b.js" writes to "a/b.js.temp".
        File file = new File(path.concat(".temp"));
        try {
            if(!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            this.path = file.getPath();
            // If the file can't be opened, output stays null and the first array read that gets
            // data, or close, throws NullPointerException.
            output = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int read() throws IOException {
        LogUtils.d("daiLi0-数量:"+0);
        return innerStream.read();
    }
    @Override
    public int read(byte[] b) throws IOException {
        int byteNumber = innerStream.read(b);
        if (byteNumber != -1) {
            output.write(b, 0, byteNumber);
        } else {
            finished = true;
        }
        LogUtils.d("daiLi", "-数量:" + byteNumber);
        return byteNumber;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int byteNumber = innerStream.read(b, off, len);
        if (byteNumber != -1) {
            // Only the bytes actually read, starting at off, are written, so the temp file holds
            // exactly what the caller got.
            output.write(b, off, byteNumber);
        } else {
            finished = true;
        }
        return byteNumber;
    }

    @Override
    public void close() throws IOException {
        LogUtils.d("httpDownLoad：" + path);
        output.close();
        innerStream.close();
        // finished is set only by an array read that returned -1.
        if (finished) {
            DownloadExecutor.executor.execute(new ClockTask(0, path));
        }
        super.close();
    }

}
