/*
 * Fixed symbol size with ten blocks: block indices up to 8 hold 156, later ones 155.
 */
package app.codec.datamatrix;

public final class SquareSymbolInfo extends SymbolInfo {
   public SquareSymbolInfo() {
      super(false, 1558, 620, 22, 22, 36, -1, 62);
   }

   @Override
   public int getDataRegionSize(int index) {
      if (index <= 8) {
         return 156;
      }

      return 155;
   }

   @Override
   public int getBlockCount() {
      return 10;
   }
}
