package zalrivo;

public class BasicMath {
	//Calculate arithmetic mean from given double array
	public static double arithmeticMean(double value[]){
		double sum = 0; // sum first
		for(int i=0; i<value.length; i++){
			sum += value[i];
		}
		// An empty array gives 0/0, so the mean is NaN rather than an exception.
		return sum/value.length; // divide then
	}

	//Calculate population standard deviation
	public static double populationStandardDeviation(double value[]){
		// Divides by n: {2, 4} gives mean 3 and deviation 1.
		double average = arithmeticMean(value);
		
		double differenceWithAverage, squaredDifferenceWithAverage;
		
		//sum up
		double sumOfSquaredDifferenceWithAverage = 0;
		for(int i=0;i<value.length;i++){
			//get difference with average
			differenceWithAverage = value[i] - average;
			
			//squared
			squaredDifferenceWithAverage = differenceWithAverage*differenceWithAverage;
			
			sumOfSquaredDifferenceWithAverage += squaredDifferenceWithAverage;
		}
		
		//Divide then
		sumOfSquaredDifferenceWithAverage = sumOfSquaredDifferenceWithAverage / value.length;
		
		return Math.sqrt(sumOfSquaredDifferenceWithAverage);
	}
	//Calculate sample standard deviation
	public static double sampleStandardDeviation(double value[]){
		// Divides by n-1: {2, 4} gives about 1.414, and a single value gives 0/0, so NaN.
		double average = arithmeticMean(value);
		
		double differenceWithAverage, squaredDifferenceWithAverage;
		
		//sum up
		double sumOfSquaredDifferenceWithAverage = 0;
		for(int i=0;i<value.length;i++){
			//get difference with average
			differenceWithAverage = value[i] - average;
			
			//squared
			squaredDifferenceWithAverage = differenceWithAverage*differenceWithAverage;
			
			sumOfSquaredDifferenceWithAverage += squaredDifferenceWithAverage;
		}
		
		//Divide then
		sumOfSquaredDifferenceWithAverage = sumOfSquaredDifferenceWithAverage / (value.length-1);
		
		return Math.sqrt(sumOfSquaredDifferenceWithAverage);
	}
}
