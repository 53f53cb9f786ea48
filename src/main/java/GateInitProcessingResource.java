public class GateInitProcessingResource {
	private static GateInitProcessingResource instance;

	private GateInitProcessingResource(){
		}

	public static GateInitProcessingResource getInstance() {
		if (instance==null){
			// Created on the first call; later calls return this same instance.
			instance = new GateInitProcessingResource();
		}
		return instance;
	}

}
