/*
 * Sorts File objects newest first by last-modified time.
 */
package app.scanner.util;

import java.io.File;
import java.util.Comparator;

public class FileTimeComparator implements Comparator
{

    
	@Override
	public int compare(Object lhs, Object rhs) {
		File file1 = (File)lhs;
		File file2 = (File)rhs;
		// E.g. times 2000 and 1000 give diff 1000, so -1 puts the first file earlier; arguments
		// that are not File objects throw ClassCastException.
		long diff = file1.lastModified() - file2.lastModified();
		if(diff > 0)//修改时间大的文件放在前面  
            return -1;  
        else if(diff == 0)  
            return 0;  
        else  
            return 1;
	}
	@Override
	public boolean equals(Object obj) {
		return true;
	}

    


}
