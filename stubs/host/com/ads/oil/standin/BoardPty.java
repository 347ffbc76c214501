package com.ads.oil.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stands in for the serial cable to the board: Debian's socat makes a pseudo-terminal whose
 * slave end is linked at the given path (the app's port, opened by SerialHelper) and relays the
 * master end to this process, where the {@link Board} serves it. The slave is held open here too,
 * so the app may close and reopen its port. When the board is unplugged, or on {@link #close()},
 * socat ends and the port hangs up as a pulled cable would.
 */
public class BoardPty {
    private final Path mPath;
    private final Process mSocat;
    private final FileInputStream mHold;
    private final Thread mPump;

    public BoardPty(final Board board, String path) throws IOException {
        mPath = Paths.get(path);
        // A link left over from an earlier run is removed first, or the wait below would find the
        // path at once.
        if (Files.isSymbolicLink(mPath)) Files.delete(mPath);
        mSocat = new ProcessBuilder("socat", "pty,rawer,link=" + path, "STDIO")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            // Polls every 10 ms, at most 500 times (about five seconds), for socat to create the
            // link, and stops early if socat has exited.
            for (int i = 0; i < 500 && !Files.exists(mPath); i++) {
                if (!mSocat.isAlive()) break;
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!Files.exists(mPath)) {
            mSocat.destroy();
            throw new IOException("socat made no pty at " + path);
        }
        mHold = new FileInputStream(new File(path));
        mPump = new Thread(() -> {
            board.serve(mSocat.getInputStream(), mSocat.getOutputStream());
            close();
        }, "board-pty");
        mPump.setDaemon(true);
        mPump.start();
    }

    public String getPath() {
        return mPath.toString();
    }

    /** Pulls the cable: socat ends, the app's port fails and the path goes away. */
    public void close() {
        mPump.interrupt();
        mSocat.destroy();
        try {
            mSocat.waitFor();
            mHold.close();
            Files.deleteIfExists(mPath);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // already gone
        }
    }
}
