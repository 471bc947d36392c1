/*
 * A growable sequence of bits packed into ints, lowest bit first: bit i sits in bits[i / 32] at
 * position i & 31. Bits are only added at the end, either one at a time or as the low bits of an
 * int, highest first. toString prints them in groups of eight.
 */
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
      // Grows to exactly ceil(capacity / 32) ints; for example, capacity 33 with one int gives
      // two. Old words are copied and new ones start at zero.
      if (capacity > oldBits.length << 5) {
         int[] newBits = new int[(capacity + 31) / 32];
         System.arraycopy(oldBits, 0, newBits, 0, oldBits.length);
         this.bits = newBits;
      }

   }

   public final void appendBit(boolean bit) {
      this.ensureCapacity(this.size + 1);
      if (bit) {
         this.bits[this.size / 32] |= 1 << (this.size & 31);
      }

      ++this.size;
   }

   public final void appendBits(int value, int numBits) {
      if (numBits >= 0 && numBits <= 32) {
         this.ensureCapacity(this.size + numBits);

         // Append from the most significant of the requested bits downwards.
         while(numBits > 0) {
            // For value 5 (binary 101) and numBits 3 this appends true, false, true; numBits 0
            // appends nothing.
            this.appendBit((value >> numBits - 1 & 1) == 1);
            --numBits;
         }

      } else {
         throw new IllegalArgumentException("Num bits must be between 0 and 32");
      }
   }

   @Override
   public final Object clone() throws CloneNotSupportedException {
      return new BitVector(this.bits.clone(), this.size);
   }

   public final boolean getBit(int index) {
      // No check against size: an index past the array throws ArrayIndexOutOfBoundsException.
      return (1 << (index & 31) & this.bits[index / 32]) != 0;
   }

   @Override
   public final boolean equals(Object other) {
      if (!(other instanceof BitVector)) {
         return false;
      } else {
         BitVector that = (BitVector)other;
         // Equality also needs equal array lengths, so vectors with the same bits but differently
         // grown arrays are not equal.
         return this.size == that.size && Arrays.equals(this.bits, that.bits);
      }
   }

   @Override
   public final int hashCode() {
      return this.size * 31 + Arrays.hashCode(this.bits);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder(this.size + this.size / 8 + 1);

      for(int index = 0; index < this.size; ++index) {
         // A space precedes every group of eight, the first included, so 10 bits print as a space,
         // eight marks, a space and two marks.
         if ((index & 7) == 0) {
            builder.append(' ');
         }

         builder.append(this.getBit(index) ? 'X' : '.');
      }

      return builder.toString();
   }
}
