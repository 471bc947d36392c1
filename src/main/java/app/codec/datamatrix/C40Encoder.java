package app.codec.datamatrix;

import app.common.LogFormatter;
import app.telemetry.FileConfig;

public final class C40Encoder extends LogFormatter {
   public C40Encoder() {
      super(12);
   }

   @Override
   public final int encodeChar(char c, StringBuilder sb) {
      char value;
      if (c == '\r') {
         value = '\u0000';
      } else if (c == ' ') {
         value = '\u0003';
      } else if (c == '*') {
         sb.append('\u0001');
         return 1;
      } else if (c == '>') {
         value = '\u0002';
      } else if (c >= '0' && c <= '9') {
         value = (char)(c - '0' + 4);
      } else if (c >= 'A' && c <= 'Z') {
         value = (char)(c - 'A' + 14);
      } else {
         // not reached: the call fails for unsupported characters
         FileConfig.reportIllegalCharacter(c);
         throw null;
      }
      sb.append(value);
      return 1;
   }

   @Override
   public final void encode(EncoderContext context) {
      StringBuilder sb = new StringBuilder();
      while (context.hasMoreChars()) {
         char c = context.currentChar();
         context.position++;
         encodeChar(c, sb);
         if (sb.length() % 3 != 0) {
            continue;
         }
         LogFormatter.flushTriplets(context, sb);
         if (FileConfig.lookAheadMode(context.message, context.position, 3) != 3) {
            context.encodingMode = 0;
            break;
         }
      }

      handleEnd(context, sb);
   }

   @Override
   public final void handleEnd(EncoderContext context, StringBuilder sb) {
      context.updateSymbolInfo(context.getCodewordCount());
      int available = context.symbolInfo.capacity - context.getCodewordCount();
      int length = sb.length();
      context.position -= length;
      String message = context.message;
      if (message.length() - context.padding - context.position > 1 || available > 1
            || message.length() - context.padding - context.position != available) {
         context.writeCodeword('\u00fe');
      }

      if (context.encodingMode < 0) {
         context.encodingMode = 0;
      }
   }

   @Override
   public final int getEncodingMode() {
      return 3;
   }
}
