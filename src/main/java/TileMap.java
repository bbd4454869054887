/*
 * Loads a tile map resource, unpacks it with LZSS and keeps per-cell tile indices and attribute
 * values in two arrays indexed [x][y]. The constructor calls loadData, which skips a 4-byte
 * resource header and passes the remaining bytes through decompress. The constructor then reads a
 * 4-byte map header (width, height, tile width, tile height) and the cell pairs. checkCollision
 * maps a pixel position to a cell using offsetX, offsetY and the tile size.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TileMap
{
	public String     resourceName;
	public int        offsetX, offsetY;
	public int        width;
	public int        height;
	public int        tileWidth, tileHeight;
	public int       tiles[][], attributes[][];
	
	private TileMap(){}
	
	public TileMap(String mapName){		
		
		// Drops the last four characters of the name, e.g. "level1.bin" becomes "level1".
		resourceName= mapName.substring(0,mapName.length()-4);
		
		byte[] data = loadData(mapName);
		// width and height are stored as unsigned bytes
		if (data[0]<0)
			width = 128+(0x7f&data[0]);
		else
			width = data[0];
		
		if (data[1]<0)
			height = 128+(0x7f&data[1]);
		else
			height = data[1];
		
		this.tileWidth = data[2];
		this.tileHeight = data[3];
		
		tiles = new int[width][height];
		attributes = new int[width][height];
		
		System.out.println(width+"            "+height);
		// each cell is a pair of bytes: tile index, then attribute
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {				
					// Cells are stored row by row after the 4-byte header; for width 10, cell
					// (3,2) has its tile byte at 2*3+2*10*2+4 = 50 and its attribute byte at 51.
					// Values are signed bytes, so stored values above 127 come out negative.
					tiles[i][j] = data[2*i+j*width*2+4];
					attributes[i][j] = data[2*i+1+j*width*2+4];
			}
		}
	}
	
	public byte[] loadData(String resName) {
        try {
            InputStream is = getClass().getResourceAsStream(resName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            is.skip(4);
            // available() and one read() may cover only part of the stream, so read until it ends.
            byte[] b = new byte[1024];
            for (int n; (n = is.read(b, 0, b.length)) != -1; ) {
                outputStream.write(b, 0, n);
            }
            is.close();
            b = outputStream.toByteArray();
            outputStream.reset();
            // The stream is reset first so that the decompressed bytes replace the compressed
            // ones.
            decompress(new ByteArrayInputStream(b), outputStream, 0);
            b = outputStream.toByteArray();
            return b;
        } catch (IOException e) {
            System.out.println("Read Input Error!!!");
            return null;
        }
    }
	
	private static final int N = 1 << 12;

    private static final int F = 18;

    private static final int THRESHOLD = 2;

    // LZSS decompression with a ring buffer of N bytes
    public final int decompress(ByteArrayInputStream input, ByteArrayOutputStream output, int input_len) {
        int i, j, k, r = 0, c;
        int flags = 0;
        int len = 0, pos = 0;
        byte[] buffer = new byte[N + F - 1];
        int outputLen = 0;
        int bufferIndex = 0;
        int state = 0;
        if (state == 0) {
            // The ring buffer starts zero-filled, and writing starts at N-F = 4078.
            r = N - F;
            flags = 0;
        }
        while (true) {
            if (state == 2 && bufferIndex <= len) {
                k = buffer[pos + bufferIndex & N - 1];
                buffer[r++] = (byte) k;
                output.write(k);
                input_len++;
                r &= N - 1;
                bufferIndex++;
                outputLen++;
                continue;
            }
            // The high byte of flags holds eight marker bits; once they have been shifted out, bit
            // 8 becomes zero and the next input byte supplies eight new flag bits.
            if (((flags >>>= 1) & 256) == 0) {
                if ((c = input.read()) == -1)
                    return (outputLen == 0) ? -1 : outputLen;
                flags = c | 65280;
            }
            if ((flags & 1) == 1) {
                if ((c = input.read()) == -1)
                    return (outputLen == 0) ? -1 : outputLen;
                buffer[r++] = (byte) c;
                r &= N - 1;
                output.write(c);
                input_len++;
                outputLen++;
                state = 1;
                continue;
            }
            if ((i = input.read()) == -1)
                return (outputLen == 0) ? -1 : outputLen;
            if ((j = input.read()) == -1)
                return (outputLen == 0) ? -1 : outputLen;
            // The 12-bit position takes its low bits from i and its high nibble from the top of j;
            // for i=0x34, j=0x52 it is 0x534, with len 4, so 5 bytes are copied.
            pos = i | (j & 240) << 4;
            len = (j & 15) + THRESHOLD;
            bufferIndex = 0;
            state = 2;
        }
    }
	
	public int checkCollision(int x,int y,char dir,int attributeMap[][]){
		int retVal;
		// For offsetX 0 and tileWidth 16, x=40 falls in column 2.
		int tileX=(x-offsetX)/tileWidth;
		int tileY=(y-offsetY)/tileHeight;
		switch(dir)
		{
		case 'L':
			// Every direction uses the same test: a negative attribute (high bit set in the stored
			// byte) counts as blocked (1), and any other direction character returns 0.
			retVal=(attributeMap[tileX][tileY]<0)?1:0; 
			break;
		case 'R':
			retVal=(attributeMap[tileX][tileY]<0)?1:0;
			break;
		case 'U':
			retVal=(attributeMap[tileX][tileY]<0)?1:0;
			break;
		case 'D':
			retVal=(attributeMap[tileX][tileY]<0)?1:0;
			break;
		default:
			retVal=0;
			break;
		}
		return retVal;
	}
}
