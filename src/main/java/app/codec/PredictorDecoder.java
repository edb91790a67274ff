package app.codec;

import streams.StreamCopier;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// ==========================================================
// Decode Filters
// ==========================================================

public final class PredictorDecoder {
    /**
     * Decodes predicted data row by row. Predictor 1 copies the input unchanged. Predictors 10 and
     * above read a per-row tag byte before each row. Any other value applies that one predictor to
     * every row.
     */
    static void applyPredictor(int predictor, int colors, int bitsPerComponent, int columns, InputStream input,
            OutputStream output) throws IOException {
        if (predictor == 1) {
            // A predictor value = 1 means no prediction
            StreamCopier.copy(input, output);
        } else {
            int bitsPerPixel = colors * bitsPerComponent;
            // Rounds up to at least one byte, so sub-byte pixels still step back one byte. For
            // example, 3 colors at 8 bits give 24 bits, which is 3 bytes per pixel.
            int bytesPerPixel = (bitsPerPixel + 7) / 8;
            // Rows are padded to whole bytes. For example, 5 columns at 1 bit give (5 + 7) / 8 = 1
            // byte.
            int rowlength = (columns * bitsPerPixel + 7) / 8;
            byte[] currentRow = new byte[rowlength];
            // Starts all zero, so the first row's Up, Average and Paeth steps treat the row above
            // as zeros.
            byte[] lastRow = new byte[currentRow.length];
            int rowPredictor = predictor;
            // Stops as soon as available() reports 0, even if the stream could still deliver data.
            while (input.available() > 0) {
                if (predictor >= 10) {
                    // the first byte of each row contains the predictor used to encode the row
                    rowPredictor = input.read();
                    if (rowPredictor == -1) {
                        return;
                    }
                    // the row predictors are shifted by 10
                    rowPredictor += 10;
                }
                int bytesread;
                // read() may return fewer bytes than asked for, so this keeps reading until the
                // row is full or the stream ends.
                for (int offset = 0; offset < currentRow.length; offset += bytesread) {
                    bytesread = input.read(currentRow, offset, currentRow.length - offset);
                    if (bytesread == -1) {
                        break;
                    }
                }
                switch (rowPredictor) {
                    case 1:
                        // Do nothing, Prediction = None
                        break;
                    case 2:
                        // TIFF predictor 2: horizontal differencing
                        if (bitsPerComponent == 8) {
                            for (int p = bytesPerPixel; p < currentRow.length; p++) {
                                // The compound += narrows back to byte, so sums wrap modulo 256.
                                currentRow[p] += currentRow[p - bytesPerPixel];
                            }
                        } else if (bitsPerComponent == 16) {
                            // Handles big-endian 16-bit samples two bytes at a time. The sum keeps
                            // only its low 16 bits, so 0xFFFF + 0x0002 gives 0x0001.
                            for (int p = bytesPerPixel; p < currentRow.length; p = p + 2) {
                                int sub = ((currentRow[p] & 0xff) << 8) + (currentRow[p + 1] & 0xff);
                                sub = sub + ((currentRow[p - bytesPerPixel] & 0xff) << 8)
                                        + (currentRow[p - bytesPerPixel + 1] & 0xff);
                                currentRow[p] = (byte) (sub >> 8 & 0xff);
                                currentRow[p + 1] = (byte) (sub & 0xff);
                            }
                        } else if (bitsPerComponent == 1 && colors == 1) {
                            // each bit is added to the bit before it
                            for (int p = 0; p < currentRow.length; p++) {
                                // Walks bits from most to least significant. Bit 7 of a byte takes
                                // its left neighbour from bit 0 of the byte before it.
                                for (int bitOffset = 7; bitOffset >= 0; bitOffset--) {
                                    int value = currentRow[p] >> bitOffset & 0x1;
                                    if (!(p == 0 && bitOffset == 7)) {
                                        value += (bitOffset == 7 ? currentRow[p - 1] : currentRow[p] >> bitOffset + 1)
                                                & 0x1;
                                        if ((value & 0x1) == 0) {
                                            currentRow[p] = (byte) (currentRow[p] & ~(1 << bitOffset));
                                        } else {
                                            currentRow[p] = (byte) (currentRow[p] | 1 << bitOffset);
                                        }
                                    }
                                }
                            }
                        } else {
                            // same as for 8 bits, but on packed components
                            int elements = columns * colors;
                            // Starts at the second pixel because the first one has no left
                            // neighbour. For example, at 4 bits with p = 3, bitPos is 12, the byte
                            // is 1 and the shift is 0. The shift formula assumes a component never
                            // crosses a byte boundary.
                            for (int p = colors; p < elements; p++) {
                                int bitPosCurr = p * bitsPerComponent;
                                int bytePosCurr = bitPosCurr / 8;
                                int shiftCurr = 8 - bitPosCurr % 8 - bitsPerComponent;
                                int bitPosLeft = (p - colors) * bitsPerComponent;
                                int bytePosLeft = bitPosLeft / 8;
                                int shiftLeft = 8 - bitPosLeft % 8 - bitsPerComponent;
                                int sub = getBits(currentRow[bytePosCurr], shiftCurr, bitsPerComponent);
                                int prior = getBits(currentRow[bytePosLeft], shiftLeft, bitsPerComponent);
                                // setBits masks the sum to the component width, so overflow wraps
                                // inside the component.
                                currentRow[bytePosCurr] = (byte) setBits(currentRow[bytePosCurr], shiftCurr,
                                        bitsPerComponent, sub + prior);
                            }
                        }
                        break;
                    case 11:
                        // PNG Sub prediction: add the byte to the left
                        for (int p = bytesPerPixel; p < currentRow.length; p++) {
                            currentRow[p] += currentRow[p - bytesPerPixel];
                        }
                        break;
                    case 12:
                        // PNG Up prediction: add the byte above
                        for (int p = 0; p < currentRow.length; p++) {
                            currentRow[p] = (byte) ((currentRow[p] & 0xff) + (lastRow[p] & 0xff) & 0xff);
                        }
                        break;
                    case 13:
                        // PNG Average (Left/Up) prediction for 8 bits
                        int left;
                        int up;

                        for (int p = 0; p < currentRow.length; p++) {
                            // Left is 0 for the first pixel. The average rounds down, so up = 200
                            // and left = 101 give 150.
                            left = p - bytesPerPixel >= 0 ? currentRow[p - bytesPerPixel] & 0xff : 0;
                            up = lastRow[p] & 0xff;
                            currentRow[p] = (byte) ((currentRow[p] & 0xff) + (up + left) / 2 & 0xff);
                        }
                        break;
                    case 14:
                        // PNG Paeth prediction for 8 bits
                        for (int p = 0; p < currentRow.length; p++) {
                            int cur = currentRow[p] & 0xff;
                            // a is left, b is up and c is upper-left. Ties go to a first, then to
                            // b.
                            int a = p - bytesPerPixel >= 0 ? currentRow[p - bytesPerPixel] & 0xff : 0;
                            int b = lastRow[p] & 0xff;
                            int c = p - bytesPerPixel >= 0 ? lastRow[p - bytesPerPixel] & 0xff : 0;
                            int p1 = a + b - c;
                            int pa = Math.abs(p1 - a);
                            int pb = Math.abs(p1 - b);
                            int pc = Math.abs(p1 - c);
                            if (pa <= pb && pa <= pc) {
                                currentRow[p] = (byte) ((cur + a) & 0xff);
                            } else if (pb <= pc) {
                                currentRow[p] = (byte) ((cur + b) & 0xff);
                            } else {
                                currentRow[p] = (byte) ((cur + c) & 0xff);
                            }
                        }
                        break;
                    default:
                        // do nothing, Prediction = None
                        break;
                }
                // save the current row
                System.arraycopy(currentRow, 0, lastRow, 0, currentRow.length);
                // now write content
                output.write(currentRow);
            }
        }
    }

    /**
     * Replaces a subset of the bits of a given input
     *
     * @param inputValue the input value
     * @param startBit the start bit
     * @param bitsPerPixel the count of bits to replace
     * @param valueToSet the value written into those bits
     * @return the input value with the bits replaced
     */
    static int setBits(int inputValue, int startBit, int bitsPerPixel, int valueToSet) {
        // For example, setBits(0xAB, 4, 4, 0x13) masks the value to 0x3, shifts it to 0x30 and
        // returns 0x3B.
        int mask = (1 << bitsPerPixel) - 1;
        valueToSet &= mask;
        valueToSet <<= startBit;
        inputValue = inputValue & ~(mask << startBit) | valueToSet;
        return inputValue;
    }

    /**
     * Returns a subset of a given input
     *
     * @param input the input value
     * @param startBit the start bit
     * @param bitsPerPixel the count of bits per pixel
     * @return the bit value
     */
    static int getBits(int input, int startBit, int bitsPerPixel) {
        // The mask removes sign-extended bits of a byte passed as int. For example, getBits(0xB4,
        // 4, 4) returns 0xB.
        return input >>> startBit & (1 << bitsPerPixel) - 1;
    }
}
