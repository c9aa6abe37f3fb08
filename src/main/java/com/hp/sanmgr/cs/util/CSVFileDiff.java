package com.hp.sanmgr.cs.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

public class CSVFileDiff {

   /**
    * Take 2 files and return a third file containing the lines of the second file
    * that do not exist in the first file (prefixed "+,") and the lines of the first
    * file that do not exist in the second file (prefixed "-,").
    * @param oldFile the previous file
    * @param newFile the new
    * @return a new file containing the deltas between oldFile and newFile, or null on error
    */
   public static File computeDiff(String oldFile, String newFile) {
      try {
         // IO failures are printed and turned into a null return, so callers must check for null.
         return computeDiff(new java.io.File(oldFile), new java.io.File(newFile));
      } catch (IOException ex) {
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Take 2 files and return a third file containing the lines of the second file
    * that do not exist in the first file (prefixed "+,") and the lines of the first
    * file that do not exist in the second file (prefixed "-,").
    * @param oldFile the previous file
    * @param newFile the new
    * @return a new file containing the deltas between oldFile and newFile
    */
   private static File computeDiff(java.io.File oldFile, java.io.File newFile)
           throws IOException {
      // so data can be read from the file
      final java.io.BufferedReader oReader = new java.io.BufferedReader(
              new java.io.FileReader(oldFile));
      final java.io.BufferedReader nReader = new java.io.BufferedReader(
              new java.io.FileReader(newFile));

      String name = newFile.getName();
      String ofName = null;
      final String absname = newFile.getAbsolutePath();

      // Output sits beside newFile with ".csv" replaced by ".csd", e.g. "a.csv" gives "a.csd", and
      // "a.txt" gives "a.txt.csd".
      if (name.endsWith(".csv")) {
         final int pos = name.lastIndexOf(".csv");
         ofName = name.substring(0, pos) + ".csd";
      } else {
         ofName = name + ".csd";
      }
      final int pos = absname.lastIndexOf(name);
      if (absname.endsWith(java.io.File.separator))
      {
         ofName = absname + ofName;
      }
      else
      {
         // pos - 1 drops the separator before the name so it can be re-added explicitly.
         ofName = absname.substring(0, pos - 1) + java.io.File.separatorChar + ofName;
      }

      // An existing output file of that name is overwritten.
      final java.io.FileWriter fw = new java.io.FileWriter(ofName);
      while (true) {
         String str = nReader.readLine();
         if (str == null) {
            break;
         }
         // Each line rescans the whole other file, so cost grows with the product of the two line
         // counts; duplicates are compared by presence only, not count.
         if (!inFile(str, oldFile)) {
            str = "+," + str + "\n";
            fw.write(str, 0, str.length());
         }
      }
      // Added lines are all written before removed lines, not interleaved by position.
      while (true) {
         String str = oReader.readLine();
         if (str == null) {
            break;
         }
         if (!inFile(str, newFile)) {
            str = "-," + str + "\n";
            fw.write(str, 0, str.length());
         }
      }
      fw.flush();
      fw.close();

      oReader.close();
      nReader.close();

      return new java.io.File(ofName);
   }

   /**
    * Exact, case-sensitive, whole-line match; opens and closes the file on every call.
    */
   public static boolean inFile(String str, java.io.File file) throws IOException {
      String line = null;
      // TODO:  This is not efficient.  Better to just load the file when the algorithm begins and pass
      // it in here.
      final java.io.FileReader freader = new java.io.FileReader(file);
      final BufferedReader reader = new BufferedReader(freader);
      while (true) {
         line = reader.readLine();
         if (line == null) {
            break;
         }
         if (str.equals(line)) {
            reader.close();
            freader.close();
            return true;
         }
      }
      reader.close();
      freader.close();
      return false;
   }

}
