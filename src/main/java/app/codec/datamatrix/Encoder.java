/*
 * Single entry point each encoding mode implements against shared context.
 */
package app.codec.datamatrix;

public interface Encoder {
   void encode(EncoderContext context);
}
