package cz.almeto.SharedLibrary;

public final class TrafficStats
{
	public long rxBytes = 0;
	public long txBytes = 0;
	public int rxPackets = 0;
	public int txPackets = 0;
	public int errors = 0;

	public boolean running = false;

	public long startTime = 0;
	public long endTime = 0;
	public long lastUpdate = 0;
	public long elapsedTime = 0;

	// casove udaje se nenuluji
	public final void reset()
	{
		this.rxBytes = 0;
		this.txBytes = 0;
		this.rxPackets = 0;
		this.txPackets = 0;
		this.errors = 0;
		this.running = false;
	}
}
