/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView (PDF viewer, not served here). A plain
 * white FrameLayout that renders nothing. fromFile(file).load() records the file it shows and
 * counts its pages (the "/Type /Page" objects in the file; pages inside compressed object
 * streams are not seen). load() reads the file at once instead of in the background; a file that
 * can't be read gives 0 pages.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends FrameLayout {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private File file;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFFFFFFF);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {
        private final File source;

        private Configurator(File source) {
            this.source = source;
        }

        public void load() {
            file = source;
            pageCount = 0;
            try {
                String text = new String(Files.readAllBytes(source.toPath()), StandardCharsets.ISO_8859_1);
                for (Matcher m = PAGE.matcher(text); m.find(); ) pageCount++;
            } catch (IOException e) {
                pageCount = 0;
            }
            invalidate();
        }
    }
}
