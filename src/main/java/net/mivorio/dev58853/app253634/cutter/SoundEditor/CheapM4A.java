/*
 * Walks the box tree recursively, storing per-track values in fields as it meets the sample-table
 * boxes, and turns the first sound track's tables into frames when that trak ends. buildFrames
 * maps samples to byte offsets chunk by chunk, using the stsc run that covers each chunk. On
 * write, every raw AAC frame gets a fresh 7-byte ADTS header from the esds object type, rate index
 * and channel count.
 */
package net.mivorio.dev58853.app253634.cutter.SoundEditor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * AAC in an MP4 container (m4a): the frames of the first audio track come from its sample table
 * (stsz sizes, stco/co64 chunk offsets, stsc samples per chunk, stts frame duration, the esds
 * AudioSpecificConfig); gain = the frame's size in bytes. Cutting the container frame by frame is
 * not done: a cut is written as ADTS AAC (extension "aac"), which plays everywhere.
 */
public class CheapM4A extends CheapSoundFile {
    /**
     * Used when no esds is found: an index of 15 is past the rate table, so buildFrames falls back
     * to the mdhd timescale.
     */
    private int mObjectType = 2;
    private int mSrIndex = 15;
    private int mTimescale;
    private String mHandler;
    private int mDelta;
    private int[] mSizes;
    private long[] mChunkOffsets;
    /**
     * stsc runs: the first chunk (1-based) and the samples per chunk from there on.
     */
    private int[] mStscFirst;
    private int[] mStscCount;

    @Override
    protected void parse(byte[] d) throws IOException {
        walk(d, 0, d.length);
        if (mNumFrames == 0) throw new IOException("No AAC audio track");
    }

    private void walk(byte[] d, int pos, int end) {
        // A size of 1 means a 64-bit size follows the type, 0 means the box runs to end; a size
        // under 8 or past end ends this level, and the caller resumes after its own box.
        while (pos + 8 <= end) {
            long size = be(d, pos, 4);
            int body = pos + 8;
            if (size == 1) {
                size = be(d, pos + 8, 8);
                body += 8;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < 8 || pos + size > end) return;
            int boxEnd = (int) (pos + size);
            String type = new String(d, pos + 4, 4);
            switch (type) {
                case "trak":
                    // Cleared per trak so a non-sound track's tables are never taken for audio;
                    // frames come only from the first sound track, since mNumFrames stays 0 only
                    // until then.
                    mHandler = null;
                    mSizes = null;
                    walk(d, body, boxEnd);
                    if ("soun".equals(mHandler) && mSizes != null && mNumFrames == 0) buildFrames();
                    break;
                case "moov": case "mdia": case "minf": case "stbl":
                    walk(d, body, boxEnd);
                    break;
                case "mdhd":
                    // A version-1 mdhd has 64-bit times, moving the timescale from body+12 to
                    // body+20.
                    mTimescale = (int) be(d, body + (d[body] == 1 ? 20 : 12), 4);
                    break;
                case "hdlr":
                    mHandler = new String(d, body + 8, 4);
                    break;
                case "stsd":
                    // body+8 is the first sample entry, after version/flags and entry count; its
                    // channel count sits at +24, and its child boxes start at +36 and are walked
                    // up to the entry's own size.
                    if (new String(d, body + 12, 4).equals("mp4a")) {
                        mChannels = Math.max(1, (int) be(d, body + 8 + 24, 2));
                        walk(d, body + 8 + 36, Math.min(boxEnd, body + 8 + (int) be(d, body + 8, 4)));
                    }
                    break;
                case "esds":
                    esds(d, body + 4, boxEnd);
                    break;
                case "stts":
                    // Only the first stts entry's sample_delta is read; it becomes the duration of
                    // every frame.
                    mDelta = (int) be(d, body + 12, 4);
                    break;
                case "stsz": {
                    int fixed = (int) be(d, body + 4, 4);
                    mSizes = new int[(int) be(d, body + 8, 4)];
                    for (int i = 0; i < mSizes.length; i++) {
                        mSizes[i] = fixed != 0 ? fixed : (int) be(d, body + 12 + 4 * i, 4);
                    }
                    break;
                }
                case "stco": case "co64": {
                    int w = type.equals("co64") ? 8 : 4;
                    mChunkOffsets = new long[(int) be(d, body + 4, 4)];
                    for (int i = 0; i < mChunkOffsets.length; i++) {
                        mChunkOffsets[i] = be(d, body + 8 + w * i, w);
                    }
                    break;
                }
                case "stsc": {
                    int n = (int) be(d, body + 4, 4);
                    mStscFirst = new int[n];
                    mStscCount = new int[n];
                    for (int i = 0; i < n; i++) {
                        mStscFirst[i] = (int) be(d, body + 8 + 12 * i, 4);
                        mStscCount[i] = (int) be(d, body + 12 + 12 * i, 4);
                    }
                    break;
                }
                default:
            }
            pos = boxEnd;
        }
    }

    /** ES_Descriptor (3) > DecoderConfigDescriptor (4) > DecoderSpecificInfo (5) = AudioSpecificConfig. */
    private void esds(byte[] d, int pos, int end) {
        // A tag byte, then a length of up to four 7-bit bytes whose high bit means another byte
        // follows; e.g. 0x80 0x80 0x80 0x22 gives 34.
        while (pos + 2 < end) {
            int tag = d[pos++] & 0xFF;
            int len = 0;
            for (int i = 0; i < 4; i++) {
                int b = d[pos++] & 0xFF;
                len = (len << 7) | (b & 0x7F);
                if ((b & 0x80) == 0) break;
            }
            // Skips ES_ID and flags, then the optional dependsOn id, URL and OCR id that the flags
            // announce, and continues into the children.
            if (tag == 3) {
                int flags = d[pos + 2] & 0xFF;
                pos += 3;
                if ((flags & 0x80) != 0) pos += 2;
                if ((flags & 0x40) != 0) pos += (d[pos] & 0xFF) + 1;
                if ((flags & 0x20) != 0) pos += 2;
            } else if (tag == 4) {
                pos += 13;
            } else {
                if (tag == 5) {
                    // 5 bits of object type, 4 of rate index, 4 of channel configuration; a
                    // channel value of 0 or 8 and above keeps the stsd count.
                    mObjectType = bits(d, pos * 8, 5);
                    mSrIndex = bits(d, pos * 8 + 5, 4);
                    int channels = bits(d, pos * 8 + 9, 4);
                    if (channels > 0 && channels < 8) mChannels = channels;
                    return;
                }
                pos += len;
            }
        }
    }

    private void buildFrames() {
        mSampleRate = mSrIndex < CheapAAC.SAMPLE_RATES.length ? CheapAAC.SAMPLE_RATES[mSrIndex] : mTimescale;
        mSamplesPerFrame = mDelta > 0 ? mDelta : 1024;
        int sample = 0;
        for (int c = 0; mChunkOffsets != null && mStscFirst != null && c < mChunkOffsets.length; c++) {
            int perChunk = 0;
            // Takes the last run starting at or before this 1-based chunk; e.g. runs (1,10) and
            // (5,7) give chunk 4 ten samples and chunk 5 seven.
            for (int i = 0; i < mStscFirst.length && mStscFirst[i] <= c + 1; i++) perChunk = mStscCount[i];
            long off = mChunkOffsets[c];
            for (int s = 0; s < perChunk && sample < mSizes.length; s++, sample++) {
                // Stops at the first frame reaching past the file and keeps the frames before it.
                if (off + mSizes[sample] > mData.length) return;
                addFrame((int) off, mSizes[sample], mSizes[sample]);
                off += mSizes[sample];
            }
        }
    }

    @Override
    public String getOutputExtension() {
        return "aac";
    }

    @Override
    protected void writeFrame(OutputStream out, int frame) throws IOException {
        // The ADTS length includes the 7-byte header: a 300-byte raw frame is written as 307.
        int len = mFrameLens[frame] + 7;
        // The profile field is the object type minus 1; types outside 1..4 are written as type 2.
        int profile = (mObjectType >= 1 && mObjectType <= 4 ? mObjectType : 2) - 1;
        int sr = mSrIndex < CheapAAC.SAMPLE_RATES.length ? mSrIndex : 11;
        out.write(new byte[]{(byte) 0xFF, (byte) 0xF1,
                (byte) ((profile << 6) | (sr << 2) | ((mChannels >> 2) & 1)),
                (byte) (((mChannels & 3) << 6) | (len >> 11)),
                (byte) (len >> 3), (byte) (((len & 7) << 5) | 0x1F), (byte) 0xFC});
        super.writeFrame(out, frame);
    }

    private static long be(byte[] d, int pos, int n) {
        long v = 0;
        for (int i = 0; i < n; i++) v = (v << 8) | (d[pos + i] & 0xFF);
        return v;
    }
}
