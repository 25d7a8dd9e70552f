/*
 * Generates batch job scripts for a cluster scheduler that reads #BSUB directives. It parses
 * flag/value pairs into the static fields, then loads sampling cases and known-interaction ratios
 * from two token files. For every combination of network, edge-deletion level and case (or ratio),
 * it builds a java command line and a job name into parallel arrays. It then writes each command
 * into a numbered .lava script and lists every script in one submit script. Options must be parsed
 * before the files are read, and both lists must be loaded before the counts that size the arrays
 * are computed.
 */
package brarazo;

import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StreamTokenizer;
import java.util.Vector;

 /**
  * Builds one LSF/OpenLava batch script per EDDY and BRARAZO run over networks, deletion steps and
  * sampling cases or known-interaction ratios, plus one shell script that submits them all.
  */
 public class OpenLavaScriptBuilderForEDDYANDKEDDY {
     /**
      * Networks are numbered from 1 in every file and job name, so a value of 3 yields network1 to
      * network3.
      */
     public static int numberOfInitialNetwork;
     /**
      * Counts deletion steps after the unmodified network, so each network gets lengthOfSequence+1
      * deletion levels.
      */
     public static int lengthOfSequence;
     public static String EDDYSamplingStructureCaseFileName;
     public static int numberOfPermutation;
     public static int maxParentPerNode;
     public static int wallTimePerJobInHour;
     /**
      * Each entry is used verbatim as the EDDY -s value and inside that job's output file name and
      * job name.
      */
     public static Vector<String> EDDYSamplingStructureCase;
     public static int EDDYNumberOfSamplingStructureCase;
     public static int numberOfOpenLavaScript;
     /**
      * Entry i is written to EDDY_(i+1).lava, and the job name at the same index goes into that
      * script's -J line.
      */
     public static String[] commandToRunEDDY;
     public static String[] commandToRunBRARAZO;
     public static String EDDYProgramName = "RunDSquareTester3.jar";
     public static String targetVariableFileName = "targetVariable.txt";
     public static String classFileName = "classSpecification.txt";
     /**
      * Turns a deletion level into the edge count in the file name; level index 2 with a value of
      * 5 gives (2+1)*5 = 15, i.e. "_vs-15".
      */
     public static int edgeDeletionAmountPerSequence;
     public static String BRARAZOKnownInteractionRatioCaseFileName;
     /**
      * Parsed with Double.valueOf and printed through Double.toString, so a token "1" appears as
      * "1.0" in the BRARAZO output, known-interaction and job names.
      */
     public static Vector<Double> BRARAZOKnownInteractionRatioSetting;
     public static String BRARAZOProgramName = "RunBRARAZO.jar";

     /**
      * Reads the options, loads the two case lists, builds every command and job name, then writes
      * the .lava files and TEST_EDDY_BRARAZO.sh to the working directory.
      */
     public static void main(String[] args) {
         // With no arguments at all, the usage line is printed and the program exits with status
         // 0.
         if (args.length==0) {
             System.out.println("java OpenLavaScriptBuilderForEDDYANDKEDDY -s <number of initial network> -sl <length of edge deletion sequence> -e <edge deletion amount per sequence> -sa <EDDY structure sampling case file name> -p <amount of permutation> -m <max parent per node> -h <wall time for each job in hour> -k <BRARAZO known interaction ratio scenario file name>");
             System.exit(0);
         }
         // Options are read as pairs, so with an odd count the last argument is never examined.
         // Options not given keep their defaults of 0 or null.
         int numberOfParameter=args.length/2;
         int argIndex=0;
         for (int i=0; i<numberOfParameter; i++) {
             // Each branch advances argIndex twice, once past the flag and once past its value. A
             // non-numeric value makes parseInt throw, and that exception is not caught here.
             if (args[argIndex].equals("-s")) {
                 argIndex++;
                 numberOfInitialNetwork=Integer.parseInt(args[argIndex]);
                 argIndex++;
             } else if (args[argIndex].equals("-sl")) {
                 argIndex++;
                 lengthOfSequence=Integer.parseInt(args[argIndex]);
                 argIndex++;
             } else if (args[argIndex].equals("-e")) {
                 argIndex++;
                 edgeDeletionAmountPerSequence=Integer.parseInt(args[argIndex]);
                 argIndex++;
             } else if (args[argIndex].equals("-sa")) {
                 argIndex++;
                 EDDYSamplingStructureCaseFileName=args[argIndex];
                 argIndex++;
             } else if (args[argIndex].equals("-p")) {
                 argIndex++;
                 numberOfPermutation=Integer.parseInt(args[argIndex]);
                 argIndex++;
             } else if (args[argIndex].equals("-m")) {
                 argIndex++;
                 maxParentPerNode=Integer.parseInt(args[argIndex]);
                 argIndex++;
             }  else if (args[argIndex].equals("-h")) {
                 argIndex++;
                 wallTimePerJobInHour=Integer.parseInt(args[argIndex]);
                 argIndex++;
             }  else if (args[argIndex].equals("-k")) {
                 argIndex++;
                 BRARAZOKnownInteractionRatioCaseFileName=args[argIndex];
                 argIndex++;
             }  else {
                 System.out.println("Wrong option: "+args[argIndex]);
                 System.exit(0);
             }
         }
         EDDYSamplingStructureCase= new Vector<String>();
         try {
             FileReader fr = new FileReader(EDDYSamplingStructureCaseFileName);
             StreamTokenizer st = new StreamTokenizer(fr);
             // Resetting 32-127 to ordinary and then making them word characters turns every
             // printable ASCII character, spaces included, into part of a word. Only tab separates
             // tokens, and end of line is reported as its own token, so each tab-separated field
             // on a line becomes one case.
             st.ordinaryChars(32, 127);
             st.wordChars(32, 127);
             st.whitespaceChars(9, 9);
             st.eolIsSignificant(true);

             int dataType = st.nextToken();
             while (dataType != StreamTokenizer.TT_EOF) {
                 // End-of-line tokens are skipped, so blank lines add nothing, and a line holding
                 // several tab-separated fields adds several cases.
                 if (dataType != StreamTokenizer.TT_EOL) {
                    EDDYSamplingStructureCase.add(st.sval);
                 }
                 dataType = st.nextToken();
             }
             fr.close();
         } catch (Exception e) {
             System.out.println(e);
             System.exit(-1);
         }
         // Taken after the file is fully read. An empty file gives 0 here, which means zero EDDY
         // scripts.
         EDDYNumberOfSamplingStructureCase=EDDYSamplingStructureCase.size();
         BRARAZOKnownInteractionRatioSetting= new Vector<Double>();
         try {
             FileReader fr = new FileReader(BRARAZOKnownInteractionRatioCaseFileName);
             StreamTokenizer st = new StreamTokenizer(fr);
             st.ordinaryChars(32, 127);
             st.wordChars(32, 127);
             st.whitespaceChars(9, 9);
             st.eolIsSignificant(true);

             int dataType = st.nextToken();
             while (dataType != StreamTokenizer.TT_EOF) {
                 if (dataType != StreamTokenizer.TT_EOL) {
                    // A token that is not a number makes Double.valueOf throw; the catch below
                    // prints the exception and exits with -1.
                    BRARAZOKnownInteractionRatioSetting.add(Double.valueOf(st.sval));
                 }
                 dataType = st.nextToken();
             }
             fr.close();
         } catch (Exception e) {
             System.out.println(e);
             System.exit(-1);
         }
         // one job per network, per deletion step (including the unmodified network) and per case
         int EDDYNumberOfJobScript=numberOfInitialNetwork*(lengthOfSequence+1)*EDDYNumberOfSamplingStructureCase;
         // BRARAZO jobs use the ratio list in place of the sampling cases; with -s 2, -sl 3 and 4
         // ratios this gives 2*4*4 = 32 scripts.
         int BRARAZONumberOfJobScript=numberOfInitialNetwork*(lengthOfSequence+1)*BRARAZOKnownInteractionRatioSetting.size();
         // Sized exactly from the counts above. The nested loops below fill them in order, with
         // network outermost and case innermost.
         commandToRunEDDY= new String[EDDYNumberOfJobScript];
         commandToRunBRARAZO= new String[BRARAZONumberOfJobScript];
         String[] EDDYJobName= new String[EDDYNumberOfJobScript];
         String[] BRARAZOJobName= new String[BRARAZONumberOfJobScript];
         int EDDYCommandArrayIndex=0;
         int BRARAZOCommandArrayIndex=0;
         for (int networkIndex=0; networkIndex<numberOfInitialNetwork; networkIndex++) {

             // Starting at -1 makes the first level "_vs-0", the unmodified network. With -sl 3
             // and -e 10 the levels are vs-0, vs-10, vs-20 and vs-30.
             for (int sequencePositionIndex=-1; sequencePositionIndex<lengthOfSequence; sequencePositionIndex++) {
                 for (int samplingStructureIndex=0; samplingStructureIndex<EDDYNumberOfSamplingStructureCase; samplingStructureIndex++) {
                     // For example, network 2 at level index 1 with -e 10 reads
                     // "network2_vs-20.txt".
                     String dataFileName="network"+(networkIndex+1)+"_vs-"+((sequencePositionIndex+1)*edgeDeletionAmountPerSequence)+".txt";

                     // Every job gets a fixed 2048 MB heap. The -pp, -n, -p and -e values passed
                     // below are constants, not options of this builder.
                     String command="java -Xmx2048m -jar ";
                     command+=EDDYProgramName;
                     command+=" -d "+dataFileName;
                     command+=" -t "+targetVariableFileName;
                     command+=" -c "+classFileName;
                     command+=" -pp 1";
                     command+=" -m "+maxParentPerNode;
                     command+=" -n Naive";
                     command+=" -s "+EDDYSamplingStructureCase.get(samplingStructureIndex);
                     command+=" -pm "+numberOfPermutation;
                     command+=" -p 0.05";
                     command+=" -e 4";
                     command+=" -wt "+wallTimePerJobInHour;
                     // The output name appends to the full data file name, .txt included, e.g.
                     // "network1_vs-0.txt_EDDY_<case>_out.txt".
                     command+=" -o "+dataFileName+"_EDDY_"+EDDYSamplingStructureCase.get(samplingStructureIndex)+"_out.txt";
                     commandToRunEDDY[EDDYCommandArrayIndex]=command;
                     // Because the case loop is innermost, with 3 cases the zero-based index 4 is
                     // network 1 at level "_vs-<e>" with the second case.
                     EDDYJobName[EDDYCommandArrayIndex]="EDDY_network"+(networkIndex+1)+"_vs-"+((sequencePositionIndex+1)*edgeDeletionAmountPerSequence)+"_structure"+EDDYSamplingStructureCase.get(samplingStructureIndex);
                     EDDYCommandArrayIndex++;
                 }
             }
         }

         for (int networkIndex=0; networkIndex<numberOfInitialNetwork; networkIndex++) {
             for (int sequencePositionIndex=-1; sequencePositionIndex<lengthOfSequence; sequencePositionIndex++) {
                 for (int ratioSettingIndex=0; ratioSettingIndex<BRARAZOKnownInteractionRatioSetting.size(); ratioSettingIndex++) {
                     String dataFileName="network"+(networkIndex+1)+"_vs-"+((sequencePositionIndex+1)*edgeDeletionAmountPerSequence)+".txt";
                     String command="java -Xmx2048m -jar ";
                     command+=BRARAZOProgramName;
                     command+=" -d "+dataFileName;
                     command+=" -t "+targetVariableFileName;
                     command+=" -c "+classFileName;
                     command+=" -m "+maxParentPerNode;
                     command+=" -pm "+numberOfPermutation;
                     command+=" -wt "+wallTimePerJobInHour;
                     command+=" -o "+dataFileName+"_BRARAZO_"+BRARAZOKnownInteractionRatioSetting.get(ratioSettingIndex)+"_out.txt";
                     // The known-interaction file depends only on the network and the ratio, so
                     // every deletion level of one network reads the same file.
                     command+=" -i network"+(networkIndex+1)+"_knownInteraction_r"+BRARAZOKnownInteractionRatioSetting.get(ratioSettingIndex)+".txt";

                     commandToRunBRARAZO[BRARAZOCommandArrayIndex]=command;
                     BRARAZOJobName[BRARAZOCommandArrayIndex]="BRARAZO_network"+(networkIndex+1)+"_vs-"+((sequencePositionIndex+1)*edgeDeletionAmountPerSequence)+"_r"+BRARAZOKnownInteractionRatioSetting.get(ratioSettingIndex);
                     BRARAZOCommandArrayIndex++;
                 }
             }
         }
         // Taken when the scripts are generated. Each job later changes to this directory, so the
         // data files and jars are expected there at run time.
         String curDir = System.getProperty("user.dir");
         for (int i=0; i<EDDYNumberOfJobScript; i++) {
             try {
                 // Scripts are numbered from 1 to match array index i. FileWriter truncates any
                 // existing file with the same name.
                 BufferedWriter bw = new BufferedWriter(new FileWriter("EDDY_"+(i+1)+".lava"));
                 bw.write("#!/bin/sh\n");
                 bw.write("#BSUB -B\n");
                 // Each job gets its own stderr and stdout files, named after the script number
                 // rather than the job name.
                 bw.write("#BSUB -e EDDY_"+(i+1)+".err\n");
                 bw.write("#BSUB -J "+EDDYJobName[i]+"\n");
                 bw.write("#BSUB -n 1\n");
                 bw.write("#BSUB -o EDDY_"+(i+1)+".out\n");
                 bw.write("#BSUB -u jobs@mail.example\n");
                 // The scheduler's wall-time limit is the hours given to the program plus 24, e.g.
                 // -h 48 gives "72:00".
                 bw.write("#BSUB -W "+(wallTimePerJobInHour+24)+":00\n");
                 bw.write("#\n");
                 bw.write("# Changes directory to your execution directory\n");
                 bw.write("cd "+curDir+"\n");
                 bw.write("# Runs the test code\n");
                 bw.write(commandToRunEDDY[i]+"\n");
                 bw.close();
             } catch (Exception e) {
                 System.out.println(e);
                 System.exit(-1);
             }
         }
         for (int i=0; i<BRARAZONumberOfJobScript; i++) {
             try {
                 // Numbered separately from the EDDY scripts, so EDDY_1.lava and BRARAZO_1.lava
                 // both exist when both lists are non-empty.
                 BufferedWriter bw = new BufferedWriter(new FileWriter("BRARAZO_"+(i+1)+".lava"));
                 bw.write("#!/bin/sh\n");
                 bw.write("#BSUB -B\n");
                 bw.write("#BSUB -e BRARAZO_"+(i+1)+".err\n");
                 bw.write("#BSUB -J "+BRARAZOJobName[i]+"\n");
                 bw.write("#BSUB -n 1\n");
                 bw.write("#BSUB -o BRARAZO_"+(i+1)+".out\n");
                 bw.write("#BSUB -u jobs@mail.example\n");
                 bw.write("#BSUB -W "+(wallTimePerJobInHour+24)+":00\n");
                 bw.write("#\n");
                 bw.write("# Changes directory to your execution directory\n");
                 bw.write("cd "+curDir+"\n");
                 bw.write("# Runs the test code\n");
                 // Same header as the EDDY scripts; only the file prefix, job name and command
                 // differ.
                 bw.write(commandToRunBRARAZO[i]+"\n");
                 bw.close();
             } catch (Exception e) {
                 System.out.println(e);
                 System.exit(-1);
             }
         }
         // The submit script sends every EDDY job before any BRARAZO job, one bsub line per script.
         try {
             BufferedWriter bw = new BufferedWriter(new FileWriter("TEST_EDDY_BRARAZO.sh"));
             // These loops use the same counts as the writing loops, so each generated script is
             // submitted exactly once.
             for (int i=0; i<EDDYNumberOfJobScript; i++) {
                 bw.write("bsub < EDDY_"+(i+1)+".lava\n");
             }
             for (int i=0; i<BRARAZONumberOfJobScript; i++) {
                 bw.write("bsub < BRARAZO_"+(i+1)+".lava\n");
             }
             bw.close();
        } catch (Exception e) {
            System.out.println(e);
            System.exit(-1);
        }        
     }
 }
