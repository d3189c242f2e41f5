/*
 * Scans MPEG-1, 2 and 2.5 Layer III frames after any ID3v2 tag, moving byte by byte past anything
 * that is not a valid header, and sizes each frame from its bitrate, sample rate and padding. Only
 * the first valid frame can be dropped as a Xing or Info frame. Gain comes straight from the side
 * info, so nothing is decoded.
 */
package net.mivorio.dev58853.app253634.cutter.SoundEditor;

/**
 * MPEG audio layer III: frames found by their headers; gain = the largest global_gain of the
 * frame's granules and channels (from the side info). A Xing/Info frame is not counted.
 */
public class CheapMP3 extends CheapSoundFile {
    private static final int[] BITRATES_V1 =
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final int[] BITRATES_V2 =
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};
    private static final int[][] SAMPLE_RATES =
            {{11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000}, {44100, 48000, 32000}};

    @Override
    protected void parse(byte[] d) {
        int pos = id3Size(d);
        boolean first = true;
        while (pos + 4 <= d.length) {
            int version = (d[pos + 1] >> 3) & 3;
            int layer = (d[pos + 1] >> 1) & 3;
            int brIndex = (d[pos + 2] >> 4) & 15;
            int srIndex = (d[pos + 2] >> 2) & 3;
            // Rejects the reserved version (bits 01), any layer but III (bits 01), free and bad
            // bitrate indexes, and the reserved rate index.
            if ((d[pos] & 0xFF) != 0xFF || (d[pos + 1] & 0xE0) != 0xE0 || version == 1 || layer != 1
                    || brIndex == 0 || brIndex == 15 || srIndex == 3) {
                pos++;
                continue;
            }
            boolean v1 = version == 3;
            int sampleRate = SAMPLE_RATES[version][srIndex];
            int bitrate = (v1 ? BITRATES_V1 : BITRATES_V2)[brIndex];
            int padding = (d[pos + 2] >> 1) & 1;
            // E.g. MPEG-1, 128 kbps, 44100 Hz, no padding: 144000*128/44100 = 417 bytes.
            int size = (v1 ? 144000 : 72000) * bitrate / sampleRate + padding;
            if (pos + size > d.length) break;
            boolean mono = ((d[pos + 3] >> 6) & 3) == 3;
            int channels = mono ? 1 : 2;
            // Side info follows the 4-byte header plus a 2-byte CRC when the protection bit is 0.
            int side = pos + 4 + ((d[pos + 1] & 1) == 0 ? 2 : 0);
            if (first && isXing(d, side, size - (side - pos))) {
                first = false;
                pos += size;
                continue;
            }
            first = false;
            mSampleRate = sampleRate;
            mChannels = channels;
            mSamplesPerFrame = v1 ? 1152 : 576;
            // Bits before the granule data: main_data_begin, private bits and (MPEG-1) scfsi. Each
            // granule-channel block then has part2_3_length (12) and big_values (9) before
            // global_gain, hence the offset of 21.
            int headBits = v1 ? (mono ? 18 : 20) : (mono ? 9 : 10);
            int perChannel = v1 ? 59 : 63;
            int granules = v1 ? 2 : 1;
            int gain = 0;
            // Gains are read only when the whole side info fits in the frame; otherwise the gain
            // stays 0.
            if ((side - pos) + (headBits + granules * channels * perChannel + 7) / 8 <= size) {
                for (int i = 0; i < granules * channels; i++) {
                    gain = Math.max(gain, bits(d, side * 8 + headBits + i * perChannel + 21, 8));
                }
            }
            addFrame(pos, size, gain);
            pos += size;
            if (!progress(pos, d.length)) break;
        }
    }

    private static boolean isXing(byte[] d, int from, int len) {
        for (int i = from; i < from + Math.min(len, 40) - 4 && i + 4 <= d.length; i++) {
            if ((d[i] == 'X' && d[i + 1] == 'i' && d[i + 2] == 'n' && d[i + 3] == 'g')
                    || (d[i] == 'I' && d[i + 1] == 'n' && d[i + 2] == 'f' && d[i + 3] == 'o')) {
                return true;
            }
        }
        return false;
    }
}
