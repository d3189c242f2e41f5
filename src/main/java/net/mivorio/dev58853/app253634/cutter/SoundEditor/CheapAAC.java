/*
 * Scans ADTS AAC after any ID3v2 tag, moving one byte at a time until a header passes the sync,
 * rate-index and length checks, then records the whole frame and jumps by its length. Sample rate,
 * channels and samples per frame are taken from the last frame read.
 */
package net.mivorio.dev58853.app253634.cutter.SoundEditor;

/**
 * AAC in ADTS frames: each frame is found by its 7 or 9 byte header; gain = the frame's size in
 * bytes (the encoder spends more bytes on louder frames). A cut is the frames copied as they are.
 */
public class CheapAAC extends CheapSoundFile {
    static final int[] SAMPLE_RATES =
            {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    @Override
    protected void parse(byte[] d) {
        int pos = id3Size(d);
        while (pos + 7 <= d.length) {
            int srIndex = (d[pos + 2] >> 2) & 15;
            int len = ((d[pos + 3] & 3) << 11) | ((d[pos + 4] & 0xFF) << 3) | ((d[pos + 5] & 0xFF) >> 5);
            if ((d[pos] & 0xFF) != 0xFF || (d[pos + 1] & 0xF6) != 0xF0 || srIndex >= SAMPLE_RATES.length
                    || len < 7) {
                pos++;
                continue;
            }
            if (pos + len > d.length) break;
            mSampleRate = SAMPLE_RATES[srIndex];
            // The 3-bit channel configuration spans bytes 2 and 3; a value of 0 is counted as one
            // channel.
            mChannels = Math.max(1, ((d[pos + 2] & 1) << 2) | ((d[pos + 3] >> 6) & 3));
            mSamplesPerFrame = 1024 * ((d[pos + 6] & 3) + 1);
            // Bit 0 of byte 1 set means no CRC and a 7-byte header, clear means a 2-byte CRC and 9
            // bytes; e.g. a 371-byte frame with CRC gets gain 362.
            int headerLen = (d[pos + 1] & 1) == 0 ? 9 : 7;
            addFrame(pos, len, len - headerLen);
            pos += len;
            if (!progress(pos, d.length)) break;
        }
    }
}
