/*
 * Encodes or decodes Base64 on the way to a wrapped stream, chosen by bit 1 of the options. Bytes
 * collect in a small block buffer, and each full block is converted by Base64Util and written on.
 * flushBuffer, which close calls, writes out a partial final block when encoding. A decode stream
 * must end on a full block, or the flush throws.
 */
package com.a.a.sdk;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {

    private boolean encode;
    private int bufferSize;
    private int lineLength;
    private boolean breakLines;
    private byte buffer[];
    private int bufferPos;
    private boolean suspended;
    private byte outputBuffer[];
    private int options;
    private byte decodabet[];

    public Base64OutputStream(OutputStream out, int options)
    {
        super(out);
        // Bit 8 turns on line breaks and bit 1 picks encoding over decoding. The whole options
        // value is also passed to Base64Util for the block and table calls.
        breakLines = (options & 8) != 0;
        encode = (options & 1) != 0;
        // An encode block is 3 raw bytes that become 4 characters. A decode block is 4 characters
        // that become at most 3 bytes.
        bufferSize = ((encode) ? 3 : 4);
        buffer = new byte[bufferSize];
        bufferPos = 0;
        lineLength = 0;
        suspended = false;
        outputBuffer = new byte[4];
        this.options = options;
        decodabet = Base64Util.getDecodeTable(options);
    }

    @Override
    public void write(int theByte)
        throws IOException
    {
        if(suspended)
        {
            out.write(theByte);
            return;
        }
        if(encode)
        {
            buffer[bufferPos++] = (byte)theByte;
            if(bufferPos >= bufferSize)
            {
                out.write(Base64Util.encodeBlock(outputBuffer, buffer, bufferSize, options));
                lineLength += 4;
                // Each block adds 4 characters, so a newline (byte 10) is written after every 19
                // blocks, when lineLength reaches 76.
                if(breakLines && lineLength >= 76)
                {
                    out.write(10);
                    lineLength = 0;
                }
                bufferPos = 0;
            }
        } else
        if(decodabet[theByte & 0x7f] > -5)
        {
            // Only characters whose decode-table entry is above -5 are buffered. An entry of
            // exactly -5 is dropped silently, and anything lower throws. The 0x7f mask keeps the
            // table index within 0..127.
            buffer[bufferPos++] = (byte)theByte;
            if(bufferPos >= bufferSize)
            {
                // decodeBlock returns how many bytes it produced, so only that many are written
                // from outputBuffer.
                int len = Base64Util.decodeBlock(buffer, 0, outputBuffer, 0, options);
                out.write(outputBuffer, 0, len);
                bufferPos = 0;
            }
        } else
        if(decodabet[theByte & 0x7f] != -5)
            throw new IOException("Invalid character in af_Base64 data.");
    }

    @Override
    public void write(byte theBytes[], int off, int len)
        throws IOException
    {
        if(suspended)
        {
            out.write(theBytes, off, len);
        } else
        {
            // Every byte goes through the single-byte write, so block and line state carry across
            // calls.
            for(int i = 0; i < len; i++)
                write(theBytes[off + i]);

        }
    }

    public void flushBuffer()
        throws IOException
    {
        if(bufferPos > 0)
        {
            if(encode)
            {
                // A partial encode block is written with its real length (for example 1 or 2
                // bytes), and Base64Util completes the last group.
                out.write(Base64Util.encodeBlock(outputBuffer, buffer, bufferPos, options));
                bufferPos = 0;
            } else
            {
                // A partial decode block means the input length was not a multiple of 4.
                throw new IOException("af_Base64 input not properly padded.");
            }
        }
    }

    @Override
    public void close()
        throws IOException
    {
        // Flushing first sends the last partial block before the wrapped stream closes. Afterwards
        // buffer and out are null, so later writes fail.
        flushBuffer();
        super.close();
        buffer = null;
        out = null;
    }
}
