package app.codec.datamatrix;

import app.common.LogFormatter;

public final class TextEncoder extends LogFormatter {

    public TextEncoder() {
        super(12);
    }

    @Override
    public final int encodeChar(char c, StringBuilder sb) {
        char ch = c;

        char value;
        if (ch == ' ') {
            value = '\u0003';
            sb.append(value);
            return 1;
        } else {
            if (ch >= '0' && ch <= '9') {
                value = (char)(ch - 48 + 4);
            } else if (ch >= 'a' && ch <= 'z') {
                value = (char)(ch - 97 + 14);
            } else {
                if (ch < ' ') {
                    sb.append('\u0000');
                    value = ch;
                } else {
                    if (ch >= '!' && ch <= '/') {
                        sb.append('\u0001');
                        c = (char)(ch - 33);
                    } else if (ch >= ':' && ch <= '@') {
                        sb.append('\u0001');
                        c = (char)(ch - 58 + 15);
                    } else if (ch >= '[' && ch <= '_') {
                        sb.append('\u0001');
                        c = (char)(ch - 91 + 22);
                    } else if (ch == '`') {
                        sb.append('\u0002');
                        c = (char)(ch - 96);
                    } else if (ch >= 'A' && ch <= 'Z') {
                        sb.append('\u0002');
                        c = (char)(ch - 65 + 1);
                    } else if (ch >= '{' && ch <= '\u007f') {
                        sb.append('\u0002');
                        c = (char)(ch - 123 + 27);
                    } else {
                        sb.append("\u0001\u001e");
                        value = (char)(ch - 128);
                        return this.encodeChar(value, sb) + 2;
                    }

                    value = c;
                }

                sb.append(value);
                return 2;
            }

            sb.append(value);
            return 1;
        }
    }

    @Override
    public final int getEncodingMode() {
        return 2;
    }
}
