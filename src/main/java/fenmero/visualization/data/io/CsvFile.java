/*
 * Base reader for line-oriented text. It opens a file path or a stream into a buffered reader,
 * counts lines for error messages, and gives subclasses cleaned, non-empty lines through
 * getNextLine. A source must be opened before getNextLine is called, and opening again first
 * closes the previous reader. lineNumber is -1 while nothing is open and otherwise counts every
 * line read, skipped blank ones included.
 */
package fenmero.visualization.data.io;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;

abstract class CsvFile
{
    BufferedReader reader;
    String strFilePath;
    int lineNumber;

    public CsvFile()
    {
    }

    public boolean openFile(String filePath)
    {
        // Set to -1 first so that a failed open leaves the not-open marker in place.
        lineNumber = -1;

        boolean bolRet = true;
        try
        {
            // An already open reader is closed first, and if that close fails the new source is
            // not opened and false is returned.
            if(reader != null && !closeFile())
                bolRet = false;
            else
            {
                reader = new BufferedReader(new FileReader(filePath));
                lineNumber = 0;
                strFilePath = filePath;
            }
        }
        catch(Exception ex)
        {
            bolRet = false;
        }

        return bolRet;
    }

    public boolean openFile(InputStream in)
    {
        lineNumber = -1;

        boolean bolRet = true;
        try
        {
            if(reader != null && !closeFile())
                bolRet = false;
            else
            {
                reader = new BufferedReader(new InputStreamReader(in));
                lineNumber = 0;
                // A stream has no path, so this fixed string is recorded. It is shorter than six
                // characters, which makes DataFile.hasHeaderFile return false for stream sources.
                strFilePath = "...";
            }
        }
        catch(Exception ex)
        {
            bolRet = false;
        }

        return bolRet;
    }

    public String getOpenedFilePath()
    {
        return strFilePath;
    }

    public boolean closeFile()
    {
        try
        {
            // The path is cleared before closing, so it is null even when close throws, while
            // lineNumber keeps its value in that case.
            strFilePath = null;
            reader.close();
            lineNumber = -1;
            return true;
        }
        catch(Exception ex)
        {
            return false;
        }
    }

    /**
     * Returns the next non-empty line, trimmed, with everything from the first '|' onward removed
     * and one trailing period dropped. For example, 'a, b.  | note' becomes 'a, b.' after the cut
     * and trim, and then 'a, b'.
     */
    protected String getNextLine()
    {
        String strRet = null;
        try
        {
            do
            {
                lineNumber++;
                // At end of input readLine returns null and trim throws, so the catch below
                // returns null. Callers therefore see end of input and read errors the same way.
                strRet = reader.readLine().trim();
                if(strRet != null)
                {
                    int commentPos = strRet.indexOf('|');
                    if(commentPos >= 0)
                        strRet = strRet.substring(0, commentPos).trim();

                    if(!strRet.equals("") && strRet.charAt(strRet.length() - 1) == '.')
                        strRet = strRet.substring(0, strRet.length() - 1);
                }
            }
            while(strRet != null && strRet.equals(""));

            return strRet;
        }
        catch(Exception ex)
        {
            strRet = null;
        }

        return strRet;
    }

    protected void printErrorLine()
    {
        // The counter starts at 0 and is incremented before each read, so this is the 1-based
        // number of the last line read.
        System.out.println("Error occured at line " + String.valueOf(lineNumber));
    }
}
