/*
 * Adapts a java.io.Writer to BasicStringBufferLike, so each character or string appended is
 * written straight to that Writer, which unwrap hands back.
 */
package soja.pat.wrap;

import java.io.IOException;
import java.io.Writer;

import com.stevesoft.pat.BasicStringBufferLike;
import com.stevesoft.pat.StringLike;

public class WriterWrap implements BasicStringBufferLike {
    Writer w;

    public WriterWrap(Writer w) {
        this.w = w;
    }

    public void append(char c) {
        try {
            w.write(c);
        } catch (IOException e) {
        }
    }

    public void append(String s) {
        try {
            w.write(s);
        } catch (IOException e) {
        }
    }

    public StringLike toStringLike() {
        return null;
    }

    public Object unwrap() {
        return w;
    }
}
