/*
 * Checks the six-byte magic, then walks frames whose size follows from the type byte alone,
 * storing each frame with its type byte and a gain of 8 per payload byte. A type with no listed
 * size, or a frame running past the end, stops the walk and keeps the frames already read.
 */
package net.mivorio.dev58853.app253634.cutter.SoundEditor;

import java.io.IOException;

/**
 * AMR-NB ("#!AMR\n" storage format): 160 samples at 8 kHz per frame, each frame a type byte and a
 * payload whose size the type gives; gain = the payload size, so the silence frames of
 * discontinuous transmission (SID, no data) come out low. A cut is the magic and the frames.
 */
public class CheapAMR extends CheapSoundFile {
    private static final int[] PAYLOAD = {12, 13, 15, 17, 19, 20, 26, 31, 5, -1, -1, -1, -1, -1, -1, 0};
    private static final byte[] MAGIC = {'#', '!', 'A', 'M', 'R', '\n'};

    @Override
    protected void parse(byte[] d) throws IOException {
        for (int i = 0; i < MAGIC.length; i++) {
            if (d.length <= i || d[i] != MAGIC[i]) throw new IOException("Not an AMR-NB file");
        }
        mHeader = MAGIC;
        mSampleRate = 8000;
        mSamplesPerFrame = 160;
        int pos = MAGIC.length;
        while (pos < d.length) {
            // Bits 3..6 of the type byte index PAYLOAD; a 31-byte payload gives a 32-byte frame
            // with gain 248.
            int payload = PAYLOAD[(d[pos] >> 3) & 15];
            if (payload < 0 || pos + 1 + payload > d.length) break;
            addFrame(pos, payload + 1, payload * 8);
            pos += payload + 1;
            if (!progress(pos, d.length)) break;
        }
    }
}
