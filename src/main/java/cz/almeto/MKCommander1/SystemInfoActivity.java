/*
 * Builds one text report in onCreate and puts it in a TextView. The report holds Build fields,
 * cpu0's minimum and maximum frequency and the raw contents of /proc/cpuinfo. Both readers run
 * "cat" as a child process and read its whole output on the calling thread.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class SystemInfoActivity extends Activity
{
	TextView infoText;
	
	/**
	 * min 0 reads the minimum file; any other value reads the maximum. The output is parsed as a
	 * number and scaled. For example, 1512000 gives round(15.12) / 10 = 1.5, and 384000 gives
	 * round(3840) / 10000 = 0.384. Values up to 100000 return 0. A parse failure is not an
	 * IOException, so it reaches the caller.
	 */
	private static float readCpuFreq(int min)
	{
		float freq;
		String freqString = "";
		
		freq = 0.0f;
		try 
		{ 
			ProcessBuilder cmd;   
			String[] args = {"cat", ""};     
			if(min == 0)
				args[1] = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"; 
			else 
				args[1] = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
			
			cmd = new ProcessBuilder(args);    
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			
			byte[] bytes = new byte[1024];
			int count;
			try
			{
				while((count = in.read(bytes)) != -1) 
				{      
					System.out.println(new String(bytes, 0, count));      
					freqString += new String(bytes, 0, count);     
				} 
			}
			finally
			{
				// The process is destroyed and its streams closed whether or not reading failed.
				process.destroy();
				in.close();
				process.getErrorStream().close();
			}
			
			// Double.valueOf ignores surrounding whitespace, so the trailing newline from cat is
			// accepted.
			double f = java.lang.Double.valueOf(freqString);
			
			if(f > 1000000) 
				freq = Math.round((f / 100000)) / (float)10;    
			else if(f > 100000) 
				freq = Math.round((f / 100)) / (float)10000;     
			} 
			catch (IOException ex) 
			{      
				ex.printStackTrace();     
			}  
		return freq; 
	     
	}
	/**
	 * Returns whatever was read, or an empty string if the process could not be started.
	 */
	private static String readCpuInfo()
	{
		String infoString = "";
		
		try 
		{ 
			ProcessBuilder cmd;   
			String[] args = {"cat", "/proc/cpuinfo"};     
			
			cmd = new ProcessBuilder(args);    
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			
			byte[] bytes = new byte[1024];
			int count;
			try
			{
				while((count = in.read(bytes)) != -1) 
				{      
					System.out.println(new String(bytes, 0, count));      
					infoString += new String(bytes, 0, count);     
				} 
			}
			finally
			{
				process.destroy();
				in.close();
				process.getErrorStream().close();
			}
		  
		} 
		catch (IOException ex) 
		{      
			ex.printStackTrace();     
		}  
		return infoString; 
	     
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systeminfo);
		this.infoText = (TextView) findViewById(R.id.si_text);
		String info = "HW Info:"; 
		info += "\n\tDevice: " + Build.DEVICE; 
		info += "\n\tBoard: " + Build.BOARD; 
		info += "\n\tCPU: " + Build.CPU_ABI; 
		info += "\n\tDisplay: " + Build.DISPLAY; 
		info += "\n\tFinger: " + Build.FINGERPRINT; 
		info += "\n\tHost: " + Build.HOST; 
		info += "\n\tID: " + Build.ID; 
		info += "\n\tVendor: " + Build.MANUFACTURER; 
		info += "\n\tModel: " + Build.MODEL; 
		info += "\n\tProduct: " + Build.PRODUCT; 
		info += "\n\tBrand: " + Build.BRAND; 
		info += "\n\tTags: " + Build.TAGS; 
		info += "\n\tTime: " + Build.TIME;         
		info += "\n\tType: " + Build.TYPE; 
		info += "\n\tUser: " + Build.USER; 
		info += "\n\tVersion: " + Build.VERSION.RELEASE; 
		
		
		// If either frequency cannot be read or parsed, the whole frequency line is left out.
		try
		{
			float minFreq = readCpuFreq(0); 
			float maxFreq = readCpuFreq(1);
			String minFreqString;
			String maxFreqString;
			// Values of 1 or more are shown in GHz; smaller values are multiplied by 1000 and
			// shown in MHz, so 0.384 shows as about 384 MHz.
			if(maxFreq >= 1)
				maxFreqString = maxFreq + "Ghz";
			else
				maxFreqString = (maxFreq * 1000) + "Mhz";
			
			
			if(minFreq >= 1)
				minFreqString = minFreq + "Ghz";
			else
				minFreqString = (minFreq * 1000) + "Mhz";
			
			info += "\n\tCpu freq: " + maxFreqString + " (scaling " + minFreqString + "-" + maxFreqString + ")"; 
		}
		catch(Exception e)
		{
		}
		
		
		// Added outside the try, so the CPU details appear even when the frequency line is
		// missing.
		info += "\nCPU Details\n" + SystemInfoActivity.readCpuInfo(); 
		
		this.infoText.setText(info);
	
    }      
}
