package util.bits;

import java.util.Arrays;

public final class BitVector implements Cloneable {
   public int size;
   public int[] bits;

   public BitVector() {
      this.size = 0;
      this.bits = new int[1];
   }

   public BitVector(int[] bits, int size) {
      this.bits = bits;
      this.size = size;
   }

   public final void ensureCapacity(int capacity) {
      int[] oldBits = this.bits;
      // Capacity is counted in bits, and each int holds 32 of them. For example, one word holds 32
      // bits, so a capacity of 33 grows the array to (33 + 31) / 32 = 2 words.
      if (capacity > oldBits.length << 5) {
         int[] newBits = new int[(capacity + 31) / 32];
         System.arraycopy(oldBits, 0, newBits, 0, oldBits.length);
         this.bits = newBits;
      }

   }

   public final void appendBit(boolean bit) {
      this.ensureCapacity(this.size + 1);
      if (bit) {
         int[] currentBits = this.bits;
         int index = this.size;
         // Bit i sits in word i / 32 at position i & 31, lowest position first. For example, bit
         // 37 is bit 5 of word 1.
         currentBits[index / 32] |= 1 << (index & 31);
      }

      ++this.size;
   }

   public final void appendBits(int value, int numBits) {
      if (numBits >= 0 && numBits <= 32) {
         this.ensureCapacity(this.size + numBits);

         boolean bit;
         // Append from the most significant of the requested bits downwards.
         while(numBits > 0) {
            // Only the low numBits bits of value are used. For example, value 0b101 with numBits 3
            // appends 1, 0, 1.
            if ((value >> numBits - 1 & 1) == 1) {
               bit = true;
            } else {
               bit = false;
            }

            this.appendBit(bit);
            --numBits;
         }

      } else {
         throw new IllegalArgumentException("Num bits must be between 0 and 32");
      }
   }

   @Override
   public final Object clone() throws CloneNotSupportedException {
      int[] currentBits = this.bits;
      // The word array is cloned, so the copy and the original do not share storage.
      BitVector copy = new BitVector((int[])currentBits.clone(), this.size);
      return copy;
   }

   public final boolean getBit(int index) {
      boolean set;
      if ((1 << (index & 31) & this.bits[index / 32]) != 0) {
         set = true;
      } else {
         set = false;
      }

      return set;
   }

   @Override
   public final boolean equals(Object other) {
      if (!(other instanceof BitVector)) {
         return false;
      } else {
         BitVector that = (BitVector)other;
         boolean equal;
         // Whole arrays are compared, so two vectors are equal only if both size and every word
         // match.
         if (this.size == that.size && Arrays.equals(this.bits, that.bits)) {
            equal = true;
         } else {
            equal = false;
         }

         return equal;
      }
   }

   @Override
   public final int hashCode() {
      int currentSize = this.size;
      return currentSize * 31 + Arrays.hashCode(this.bits);
   }

   @Override
   public final String toString() {
      int index = this.size;
      StringBuilder builder = new StringBuilder(index + index / 8 + 1);

      for(index = 0; index < this.size; ++index) {
         // A space goes before each group of 8 bits, the first included. For example, 10 bits
         // print as " XXXXXXXX XX".
         if ((index & 7) == 0) {
            builder.append(' ');
         }

         char symbol;
         if (this.getBit(index)) {
            symbol = 'X';
         } else {
            symbol = '.';
         }

         builder.append(symbol);
      }

      return builder.toString();
   }
}
