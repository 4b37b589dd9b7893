// Stand-in for the Android Tesseract library (tess-two), which cannot load here: see the class comment.
package com.googlecode.tesseract.android;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Android Tesseract library's TessBaseAPI, which cannot load here. It keeps only
 * the members the scanner calls and hands the grey image, page segmentation mode and whitelist on
 * to the system's tesseract command.
 */
public class TessBaseAPI {
    /** Page segmentation modes. */
    public static final class PageSegMode {
        public static final int PSM_SINGLE_COLUMN = 4;
        public static final int PSM_SINGLE_BLOCK = 6;
        public static final int PSM_SINGLE_LINE = 7;
    }

    private String tessdataDir;
    private String language;
    private int pageSegMode = 3;
    private String whitelist;
    private byte[] image;
    private int width;
    private int height;

    /** False when <dataPath>tessdata/<language>.traineddata is missing. */
    public boolean init(String dataPath, String language, int ocrEngineMode) {
        tessdataDir = dataPath + "tessdata";
        this.language = language;
        return new File(tessdataDir, language + ".traineddata").exists();
    }

    public void end() {
        image = null;
    }

    public void setPageSegMode(int mode) {
        pageSegMode = mode;
    }

    /** Only tessedit_char_whitelist is kept. */
    public boolean setVariable(String name, String value) {
        if ("tessedit_char_whitelist".equals(name)) {
            whitelist = value;
        }
        return true;
    }

    /** Keeps a copy of the 8-bit grey image; bytesPerLine is the row stride. */
    public void setImage(byte[] data, int width, int height, int bytesPerPixel, int bytesPerLine) {
        this.width = width;
        this.height = height;
        image = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(data, y * bytesPerLine, image, y * width, width);
        }
    }

    /** Writes the image as a PGM file, runs tesseract on it and returns what it printed. */
    public String getUTF8Text() {
        File pgm = null;
        try {
            pgm = File.createTempFile("ocr", ".pgm");
            try (OutputStream out = new FileOutputStream(pgm)) {
                out.write(("P5\n" + width + " " + height + "\n255\n").getBytes(StandardCharsets.US_ASCII));
                out.write(image);
            }
            List<String> command = new ArrayList<String>();
            command.add("tesseract");
            command.add(pgm.getPath());
            command.add("stdout");
            command.add("--tessdata-dir");
            command.add(tessdataDir);
            command.add("-l");
            command.add(language);
            command.add("--psm");
            command.add(String.valueOf(pageSegMode));
            command.add("-c");
            command.add("page_separator=");
            if (whitelist != null) {
                command.add("-c");
                command.add("tessedit_char_whitelist=" + whitelist);
            }
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(text);
            }
            process.waitFor();
            return text.toString(StandardCharsets.UTF_8.name());
        } catch (IOException | InterruptedException e) {
            return null;
        } finally {
            if (pgm != null) {
                pgm.delete();
            }
        }
    }
}
