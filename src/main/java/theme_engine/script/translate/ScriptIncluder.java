/*
 * Expands script references in theme markup. The whole input is read as UTF-8, each <Script tag is
 * found in turn, and script text translated by ScriptLineConverter is inserted into the buffer
 * after the tag, while the original markup stays in place. A tag with a name attribute pulls in a
 * file from rootPath/theme/. A tag without one translates the body of the next CDATA section
 * instead. The scan offset sdx is moved past every insertion, and the result comes back as a new
 * UTF-8 stream, or null if reading the input fails.
 */
package theme_engine.script.translate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScriptIncluder {
    static final int BUFFER_SIZE = 4096;
    
    /**
     * The given stream is closed in every case. A failure to load one included file is printed and
     * skipped, so the other tags are still expanded.
     */
    public static InputStream expandIncludes(InputStream stream, String rootPath)
    {
        InputStream expandStream = null;
        try
        {
            String content = readStream(stream);
            StringBuffer strBuff = new StringBuffer(content);
            int sdx = 0;
            
            while(true)
            {
                // edx is looked up before bidx is tested. The -1 cases are caught by the two
                // breaks below, which end the scan when no further tag or closing '>' exists.
                int bidx = strBuff.indexOf("<Script", sdx);
                int edx = strBuff.indexOf(">", bidx);
                
                if (bidx == -1) 
					break;
                
                if (edx == -1) 
					break;
                
                // The token runs from "<Script" up to but not including ">", e.g. <Script
                // name="control.lua"/ . Only its first quoted value is used as the file name, here
                // control.lua under rootPath/theme/.
                String token = strBuff.substring(bidx, edx).trim();
                if (token.contains("name")) 
				{
                    //name="control.lua"
                    int qdx = token.indexOf("\"");
                    String script = token.substring(qdx + 1, token.indexOf("\"", qdx + 1)).trim();
                    File themeDir = new File(rootPath + "/theme/");
                    script = rootPath + "/theme/" + script;
                    
                    File file = new File(script);
                    InputStream incStream = null;
                    
					try
                    {
                        if (!isInsideFolder(themeDir, file))
                        {
                            throw new IOException("Script is outside the theme folder: " + script);
                        }
                        incStream = new FileInputStream(file);
                        String incContent = readStream(incStream);
                        StringBuffer incStrBuff = translateLines(incContent);
                        
                        int insertIdx;
                        // A self-closing tag ends in "/>", so the text goes after that tag.
                        // Otherwise it goes after the matching </Script>, whose nine characters
                        // are skipped.
                        if (strBuff.substring(edx - 1, edx).equals("/"))
                        {
                            insertIdx = edx + 2;
                        } else 
						{
                            edx = strBuff.indexOf("</Script>", bidx);
                            insertIdx = edx + 9; //</Script> 长度为9
                        }
                        strBuff.insert(insertIdx, incStrBuff.toString());
                       
                        // Moving sdx past the inserted text keeps the translated output out of the
                        // next search.
                        sdx = edx + 1; // add 1
                        sdx += incStrBuff.length(); //inserted string length
                        
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                        sdx = bidx + 1; // skip the include that could not be expanded
                    } finally
                    {
                        if (incStream != null)
                        {
                            try {incStream.close();}
                            catch (IOException ex) { ex.printStackTrace(); }
                        }
                    }
                } else 
				{
                    // Without a name attribute, the script body is taken from the first CDATA
                    // section at or after sdx, and its translation goes after the closing ]]>. The
                    // loop stops once no complete section remains.
                    int bexPar = strBuff.indexOf("<![CDATA[", sdx);
                    int edxExPar = strBuff.indexOf("]]>", sdx);
                    
                    if (bexPar == -1) 
						break;
                    
                    if (edxExPar == -1) 
						break;
                    
                    // Nine is the length of "<![CDATA[", so only the text between the two markers
                    // is translated.
                    String cdataScript = strBuff.substring(bexPar + 9, edxExPar);
                    StringBuffer strBuffCdata = translateLines(cdataScript);
                    strBuff.insert(edxExPar + 4, strBuffCdata.toString());
                    
                    sdx = edxExPar + 1;
                    sdx += strBuffCdata.length();
                }
            }
            
            byte[] byteArray = strBuff.toString().getBytes("UTF-8");
            expandStream = new ByteArrayInputStream(byteArray);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        } finally {
            if (stream != null)
              try { stream.close(); } catch (IOException ex) {
                ex.printStackTrace();
              } 
        } 
        return expandStream;
    }

    
    private static boolean isInsideFolder(File base, File file) throws IOException
    {
        String basePath = base.getCanonicalPath();
        // The trailing separator stops a sibling folder such as theme2 from passing a prefix test
        // against theme.
        if (!basePath.endsWith(File.separator))
        {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    private static String readStream(InputStream stream) throws IOException
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] chunk = new byte[BUFFER_SIZE];
        int length = 0;
       
        // Reads until end of stream. The stream is left open for the caller to close.
        while((length = stream.read(chunk, 0, BUFFER_SIZE)) != -1)
        {
            outStream.write(chunk, 0, length);
        }
        
        chunk = outStream.toByteArray();
        // The bytes are decoded only after all of them are gathered, so a multi-byte UTF-8
        // character split across two chunks stays whole.
        String content = new String(chunk, "UTF-8");
        
        return content;
    }
    
    private static StringBuffer translateLines(String content)
    {
        // Each ';'-separated segment is one statement, e.g. "var a = 1;f(a)" gives two converted
        // lines, each ended by CRLF. String.split drops trailing empty segments, but an empty one
        // between two ';' is still converted.
        String[] lns = content.split(";");
        StringBuffer strBuff = new StringBuffer("");
        for (int i = 0; i < lns.length; i++) 
		{
            String cmd = ScriptLineConverter.convertLine(lns[i]);
            strBuff.append(cmd);
            strBuff.append("\r\n");
        }
        return strBuff;
    }
}
